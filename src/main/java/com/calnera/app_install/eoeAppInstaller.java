/*
 * Scans external storage recursively for .apk archives like the companion activity, but keeps the
 * results only as a list of maps shown through a SimpleAdapter. A worker thread started in
 * onCreate fills list and posts to handler, which binds the adapter on the main thread and closes
 * the progress dialog. Each map's desc key holds the file path, which the context menu uses to
 * start the installer or delete the file. After a delete the whole storage tree is scanned again
 * instead of one row being removed.
 */
package com.calnera.app_install;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.calnera.app_install.util.ReadWrite;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class eoeAppInstaller extends Activity implements AdapterView.OnItemClickListener, Runnable{
	
	ListView itemlist =  null;
	/**
	 * Stays empty when storage is not mounted, and the scan then adds nothing.
	 */
	private String sd_path="";
	
	protected static final int CONTEXTMENU_INSTALL = 2;
	protected static final int CONTEXTMENU_DELETE = 3;
	protected static final int CONTEXTMENU_UPLOAD = 4;
	
	/**
	 * The only data behind the list view: one map per archive, holding name, desc (the file path)
	 * and img.
	 */
	List<Map<String, Object>> list;
	
	protected final static int MEUN_FEEDBACK = 4;
	protected final static int MENU_ABOUT = 5;
	protected final static int MENU_HELP = 6;
	
	private ProgressDialog pd;
	/**
	 * Created on the main thread during construction, so handleMessage can set the adapter and
	 * dismiss pd after the worker finishes.
	 */
	private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
        	refreshListItems();  
    		pd.dismiss();
        }
	};

	/**
	 * Runs on the worker thread. The results stay in list, so an empty message is enough to signal
	 * completion.
	 */
	public void run() {
		fetch_apk_files();
		handler.sendEmptyMessage(0);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        setTitle(R.string.app_title);
        check_sd();
        itemlist =  findViewById(R.id.itemlist);
        	// Not cancelable, so it stays on screen until handleMessage dismisses it.
        	pd = ProgressDialog.show(this, getResources().getString(R.string.progressdialog_title), getResources().getString(R.string.progressdialog_msg), true, false);
        	Thread thread = new Thread(this);
        	thread.start();
    }  
    
    // A screen turned during the scan is destroyed before the handler runs, so its dialog
    // closes here; the later dismiss in handleMessage then does nothing.
    @Override
    protected void onDestroy() {
        pd.dismiss();
        super.onDestroy();
    }
    
    public void fetch_apk_files(){
    	list = buildListForSimpleAdapter();
    }
    
    private void refreshListItems(){
		// Maps the keys name, desc and img onto the row views with the ids in the same positions
		// of the two arrays.
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.apk_row, new String[]{"name","desc","img"}, new int[]{R.id.name,R.id.desc,R.id.img});
		// SimpleAdapter binds only a resource id or a URI to an ImageView, so the icon Drawable
		// under img is set here and every other value is left to SimpleAdapter.
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			public boolean setViewValue(View view, Object data, String text) {
				if (!(data instanceof Drawable)) return false;
				((ImageView) view).setImageDrawable((Drawable) data);
				return true;
			}
		});
		itemlist.setAdapter(adapter);
		
		itemlist.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			
			public void onCreateContextMenu(ContextMenu conMenu, View view,
					ContextMenu.ContextMenuInfo menuInfo) {
				conMenu.setHeaderTitle(getResources().getString(R.string.contextmenu_title));
				conMenu.add(0, CONTEXTMENU_INSTALL, 0, R.string.install);
				conMenu.add(0, CONTEXTMENU_DELETE, 0, R.string.delete);
				
			}
		});
		// With five archives found, the title reads the app_title_more text, then 5, then the
		// app_title_more2 text.
		setTitle(getResources().getString(R.string.app_title_more)+" "+list.size()+" "+getResources().getString(R.string.app_title_more2));
    }
    
    private void check_sd(){
    	Log.i("check_sd","...............");
    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
    		try{
			File home=Environment.getExternalStorageDirectory();
			Log.i("home",new File( home.getPath()).getAbsolutePath());
			sd_path=home.getPath();
			Log.i("sd_path",sd_path);
    		}catch(IllegalArgumentException e){
    			Toast.makeText(this, getString(R.string.sd_unavaiable), Toast.LENGTH_SHORT).show();
    			
    		}
    	}else{
    		Toast.makeText(this, getString(R.string.sd_unavaiable), Toast.LENGTH_SHORT).show();
    	}
    }
    
    private List<Map<String, Object>> buildListForSimpleAdapter(){
		File home;
		// Always creates a new list, so a rescan after a delete replaces the earlier results
		// instead of adding to them.
		list= new ArrayList<Map<String, Object>>(10);
		if(!"".equalsIgnoreCase(sd_path)){
			home=new File(sd_path);
				Log.i("home",home.getAbsolutePath());
        		File[] files=home.listFiles();        		
        		// an unreadable root yields null, like an unreadable directory
        		if(files!=null){
        			for (File f:files) {
        				putIntoList(f);
        			}
        		}
        }
        
        return list;
	}
    
    /**
     * Depth-first walk: a directory recurses into its children, and only files whose names end in
     * .apk, case-sensitive, become rows.
     */
    private List<Map<String, Object>> putIntoList(File f){
    	Log.i("file",f.getAbsolutePath());
    	if(f.isDirectory()){
    		File[] files=f.listFiles();        		
    		// unreadable directories yield null
    		if(files!=null){
        		for (File f2:files) {
        			putIntoList(f2);
        		}
    		}
        	
    	}else if(f.getName().endsWith(".apk")){
    		PackageManager pm=this.getPackageManager();
       		// Reads the package name, version and icon from the archive without installing it.
       		PackageInfo pa =pm.getPackageArchiveInfo(f.getAbsolutePath(), PackageManager.GET_META_DATA);
       		// An archive that cannot be parsed gives null and is left out.
       		if(pa==null) return list;
       		// The icon is loaded from the archive itself, found through its source path.
       		pa.applicationInfo.sourceDir=f.getAbsolutePath();
       		pa.applicationInfo.publicSourceDir=pa.applicationInfo.sourceDir;
       		Log.i(pa.packageName,pm.getApplicationIcon(pa.applicationInfo).getMinimumHeight()+"..................."+pa.applicationInfo.icon);
       		Map<String, Object> map=new HashMap<String, Object>();
       		// Shows the package name with the version in parentheses, so package com.x.y at
       		// version 1.2 appears as com.x.y(1.2).
       		map.put("name",pa.applicationInfo.packageName+"("+pa.versionName+")");
       		// The path stored under desc is shown as the row's second line and is read back later
       		// as the file to install or delete.
       		map.put("desc",f.getPath());
       		map.put("img",pm.getApplicationIcon(pa.applicationInfo));
       		list.add(map);
    	}
    	return list;
    }
    
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)  {

        Intent i = new Intent();
    	switch (position)
    	{

    		case 0:
    			i.setClass(this, System.class);
    			startActivity(i);
    		break;
    		
    	}
    }
    
    @Override
	public boolean onContextItemSelected(MenuItem aItem) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo();
    	// Uses the row id as an index into list. SimpleAdapter reports a row's position as its id,
    	// so this selects the map behind the long-pressed row.
    	String file = (String)list.get((int)menuInfo.id).get("desc");
    		switch (aItem.getItemId()) {
			case CONTEXTMENU_INSTALL:{
				Intent i = new Intent(android.content.Intent.ACTION_VIEW);
				// Hands the file URI with the APK MIME type to the system. Installing does not
				// change the list.
				i.setDataAndType(Uri.parse("file://"+file), "application/vnd.android.package-archive");
				startActivity(i);
			}
    			return true;
			case CONTEXTMENU_DELETE:{
				
				new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.delete_dialog_title))
				.setMessage(getResources().getString(R.string.delete_dialog_trips)+"'"+file+"'?")
				.setPositiveButton(getResources().getString(R.string.delete_dialog_positive), new DialogInterface.OnClickListener() {
			    
					public void onClick(DialogInterface dialog, int whichButton) {
					ReadWrite readWrite = new ReadWrite(eoeAppInstaller.this);
					readWrite.deleteFile(file);
					// Scans all of storage again on the main thread, with no progress dialog, and
					// then rebinds. The deleted file drops out and the title count updates.
					fetch_apk_files();
					refreshListItems();
					}
			    
					})
			    
					.setNegativeButton(getResources().getString(R.string.delete_dialog_negative), new DialogInterface.OnClickListener() {
			    
					public void onClick(DialogInterface dialog, int whichButton) {
					}
					}).show();
				
			}
				return true;
			
			default:
				return false;
    		}
	}
    
    private void showAlertDialog(){
    	final AlertDialog alert=new AlertDialog.Builder(this).create();
        alert.setTitle(getString(R.string.menu_help));
        alert.setMessage(getString(R.string.trips));
        
        alert.setButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				alert.dismiss();
			}
		});
		alert.show();
    }
    private void showAboutAlertDialog(){
    	final AlertDialog alert=new AlertDialog.Builder(this).create();
        alert.setTitle(getString(R.string.menu_about));
        alert.setMessage(getString(R.string.about_msg));
        
        alert.setButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				alert.dismiss();
			}
		});
		alert.show();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The letters H, A and F let a hardware keyboard select each item.
		menu.add(0,MENU_HELP,0,R.string.menu_help) .setIcon(R.drawable.help).setAlphabeticShortcut('H');
		menu.add(0,MENU_ABOUT,0,R.string.menu_about) .setIcon(R.drawable.about).setAlphabeticShortcut('A');
		menu.add(0,MEUN_FEEDBACK,0,R.string.menu_feedback).setIcon(R.drawable.feedback).setAlphabeticShortcut('F');
		return true;
	}
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
		case MEUN_FEEDBACK:
			Uri emailUri = Uri.parse("mailto:feedback@mail.example");
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO,emailUri);
			// Opens a mail composer addressed by the mailto URI, with a fixed subject line.
			emailIntent.putExtra(Intent.EXTRA_SUBJECT,"I have some feedback.");
			startActivity(emailIntent);
			break;
		case MENU_ABOUT:
			showAboutAlertDialog();
			break;
		case MENU_HELP:
			showAlertDialog();
			break;
		}
		return true;
	}
}
