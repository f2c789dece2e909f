package com.calnera.app_install.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnera.app_install.item.AppItem;

/**
 * A horizontal row with the app icon on the left and a vertical column of three single-line texts:
 * the label with its version in parentheses, the description and the path. The constructor fills
 * all of them from one AppItem. The setters let a recycled row be refilled, each replacing one
 * text or the image.
 */
public class AppItemView extends LinearLayout
{
	private ImageView _image;
	
	private LinearLayout _texts;
	
	private TextView _label;
	
	private TextView _package_name;
	
	private TextView _path;
	
	private String _version;
	
	public AppItemView(Context context,AppItem appItem) 
	{
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		
	    _version = appItem.getaVersion();
		
		_image = new ImageView(context);
		_image.setAdjustViewBounds(true);
		// The icon keeps its aspect ratio within 70 by 70 and is at least 50 by 50; these
		// ImageView sizes are in pixels.
		_image.setMaxHeight(70);
		_image.setMaxWidth(70);
		_image.setMinimumHeight(50);
		_image.setMinimumWidth(50);
		_image.setImageDrawable(appItem.getDrawable());
		_image.setPadding(10, 10, 10, 10);
		addView(_image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		_texts = new LinearLayout(context);
		_texts.setOrientation(LinearLayout.VERTICAL);
		
		_label = new TextView(context);
		_label.setTextSize(20);
		_label.setSingleLine();
		// The label stays on one line; marquee scrolling of long text only runs while the view is
		// selected.
		_label.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		_label.setText(appItem.getLabel()+"("+ _version+")");
		_texts.addView(_label);
		
		_package_name = new TextView(context);
		_package_name.setSingleLine();
		_package_name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		_package_name.setTextSize(14);
		_package_name.setPadding(0, 2, 0, 0);
		_package_name.setText(appItem.getDesc());
		_texts.addView(_package_name);
		
		_path = new TextView(context);
		_path.setSingleLine();
		_path.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		_path.setTextSize(14);
		_path.setPadding(0, 2, 0, 0);
		_path.setText(appItem.get_path());
		_texts.addView(_path);

		addView(_texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
	
	public void setLabel(String string) 
	{
		_label.setText(string);
	}
	
	public void setDesc(String string)
	{
		_package_name.setText(string);
	}
	
	/**
	 * Only stores the value; the visible label changes through setLabel, which is given the
	 * version already built into the text.
	 */
	public void setVersion(String v)
	{
		_version = v;
	}
	
	public void setImage(Drawable d)
	{
		_image.setImageDrawable(d);
	}
	
	public void set_path(String string)
	{
		_path.setText(string);
	}
}
