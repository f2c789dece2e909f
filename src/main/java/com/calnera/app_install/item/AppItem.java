package com.calnera.app_install.item;

import android.graphics.drawable.Drawable;
import android.util.Log;

/**
 * Plain holder for one row of the app list; only the path and size can change after construction.
 */
public class AppItem
{
	/** 图标 */
	private Drawable _drawable;
	/** 显示文字 */
	public String lable;
	/** 版本号 */
	private String _version;
	/** 包名* */
	private String desc;
	
	private String _path;
	
	private String _size;
	
	/**
	 * The version argument becomes the version string shown in parentheses after the label.
	 */
	public AppItem(String label,String desc,String version,Drawable d,String path,String size)
	{
		Log.i("AppItem","label:"+label+",version:"+version);
		this.lable = label;
		this.desc = desc;
		this._version = version;
		this._drawable = d;
		this._path = path;
		this._size = size;
	}
	
	public Drawable getDrawable()
	{
		return this._drawable;
	}
	
	public String getLabel()
	{
		return this.lable;
	}
	
	public String getaVersion()
	{
		return this._version;
	}
	
	
	public String getDesc()
	{
		return this.desc;
	}

	/**
	 * @return the _path
	 */
	public String get_path() {
		return _path;
	}

	/**
	 * @param _path the _path to set
	 */
	public void set_path(String _path) {
		this._path = _path;
	}

	/**
	 * @return the _size
	 */
	public String get_size() {
		return _size;
	}

	/**
	 * @param _size the _size to set
	 */
	public void set_size(String _size) {
		this._size = _size;
	}
}
