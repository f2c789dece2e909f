/*
 * Scans external storage recursively for .apk archives on a worker thread, then lists them with a
 * context menu that can start the system installer or delete the archive. onCreate finds the
 * storage root with check_sd, shows a progress dialog and starts a thread running this activity.
 * run fills the items and list collections, then posts to handler, which builds the adapter on the
 * main thread and closes the dialog. items feeds the adapter, while list supplies file paths and
 * the title count, so both must keep the same order.
 */
package com.calnera.app_install;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import android.widget.ListView;
import android.widget.Toast;

import com.calnera.app_install.item.AppItem;
import com.calnera.app_install.util.AppItemArrayAdapter;
import com.calnera.app_install.util.ReadWrite;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own Runnable so the scan in run can reach the activity's fields and its
 * PackageManager directly.
 */
public class eoeApkInstaller extends Activity implements AdapterView.OnItemClickListener, Runnable{
	
	ListView itemlist =  null;
	/**
	 * Holds one AppItem per parsed archive, in discovery order. It only grows in putIntoList and
	 * shrinks in the delete handler, so index i here matches index i in list.
	 */
	List<AppItem> items = new ArrayList<AppItem>();
	AppItemArrayAdapter  adapter= new AppItemArrayAdapter (this);
	
	/**
	 * Stays empty when no storage is mounted, and buildListForSimpleAdapter then scans nothing.
	 */
	private String sd_path="";
	
	protected static final int CONTEXTMENU_INSTALL = 2;
	protected static final int CONTEXTMENU_DELETE = 3;
	protected static final int CONTEXTMENU_UPLOAD = 4;
	
	/**
	 * Runs parallel to items: each map holds the display name with version, the package, the path,
	 * the size and the version of one archive, and the context menu reads paths from it by row
	 * index.
	 */
	List<Map<String, Object>> list;
	
	protected final static int MEUN_FEEDBACK = 4;
	protected final static int MENU_ABOUT = 5;
	protected final static int MENU_HELP = 6;
	
	private ProgressDialog pd;
	/**
	 * Built during construction on the main thread, so handleMessage runs there and may touch
	 * views. pd is set in onCreate before the worker starts, so it exists when the message
	 * arrives.
	 */
	private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
        	refreshListItems();  
    		pd.dismiss();
        }
	};

	/**
	 * Runs on the worker thread. The results stay in fields, so an empty message is enough to wake
	 * the handler.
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
        	// Indeterminate and not cancelable, so the user waits until handleMessage dismisses it
        	// after the scan.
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
    
    /**
     * Builds a new adapter from items instead of notifying the old one, and sets the context menu
     * listener again on every refresh.
     */
    private void refreshListItems(){
		itemlist.setAdapter(new AppItemArrayAdapter(this, R.layout.apk_row, items));
		
		itemlist.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			
			public void onCreateContextMenu(ContextMenu conMenu, View view,
					ContextMenu.ContextMenuInfo menuInfo) {
				conMenu.setHeaderTitle(getResources().getString(R.string.contextmenu_title));
				conMenu.add(0, CONTEXTMENU_INSTALL, 0, R.string.install);
				conMenu.add(0, CONTEXTMENU_DELETE, 0, R.string.delete);
				
			}
		});
		update_title();
    }
    
    public void update_title() {
        // With three archives found, the title reads the app_title_more text, then 3, then the
        // app_title_more2 text.
        setTitle(getResources().getString(R.string.app_title_more) + " "
                + list.size() + " " + getResources().getString(R.string.app_title_more2));
    }
    
    private List<Map<String, Object>> buildListForSimpleAdapter(){
		File home;
		// Empties the previous maps before replacing the reference. The new list starts with
		// capacity 10 and grows as needed.
		if(list!=null){
			list.clear();
		}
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
     * Depth-first walk: a directory recurses into each child, and a file is kept only if its name
     * ends in .apk. endsWith is case-sensitive, so a name ending in .APK is skipped.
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
    		PackageManager pm = this.getPackageManager();
      		try {
      			// Parses the archive without installing it. If it cannot be parsed the result is
      			// null, the next statement throws, and the catch leaves the file out of both
      			// collections.
      			PackageInfo pa =pm.getPackageArchiveInfo(f.getCanonicalPath(), PackageManager.GET_META_DATA);
      			// The label and icon are loaded from the archive itself, found through its source path.
      			pa.applicationInfo.sourceDir=f.getCanonicalPath();
      			pa.applicationInfo.publicSourceDir=pa.applicationInfo.sourceDir;
      			String app_name = pm.getApplicationLabel(pa.applicationInfo).toString();
    		
    		 // Added before the map is built, so items and list grow together for each parsed
    		 // archive.
    		 items.add( new AppItem(app_name,pa.packageName,pa.versionName,pm.getApplicationIcon(pa.applicationInfo),f.getPath(), f.getPath()));
      			Map<String, Object> map=new HashMap<String, Object>();
           		map.put("name",app_name + "("+pa.versionName+")");
           		map.put("desc",pa.packageName);
           		map.put("path",f.getPath());
           		// Size in bytes from File.length, boxed to a Long.
           		map.put("size", f.length());
           		map.put("path", f.getPath());
           		map.put("version",pa.versionName);
           		list.add(map);
       		} catch (Exception e) {
       			Log.i("================Exception",e.toString());
       		} 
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
    	// Uses menuInfo.id as an index into list, so the adapter must report each row's position
    	// as its id. The path key holds the archive's file path.
    	String file = (String)list.get((int)menuInfo.id).get("path");
    	Log.i("=========file==========",file);
    		switch (aItem.getItemId()) {
			case CONTEXTMENU_INSTALL:{
				Intent i = new Intent(android.content.Intent.ACTION_VIEW);
				// Passes a file URI with the APK MIME type to whichever activity handles it,
				// normally the package installer. The archive stays on disk.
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
			    
					// After the delete, the same row index is removed from items and from list so
					// they stay aligned. refreshListItems then rebuilds the rows from items and
					// the title count from list, which is now one lower.
					ReadWrite readWrite = new ReadWrite(eoeApkInstaller.this);
					readWrite.deleteFile(file);
					items.remove(items.get((int)menuInfo.id));
					
					list.remove(list.get((int)menuInfo.id));
					adapter.notifyDataSetChanged();
					refreshListItems();
			    
					}
			    
					})
			    
					.setNegativeButton(getResources().getString(R.string.delete_dialog_negative), new DialogInterface.OnClickListener() {
			    
					public void onClick(DialogInterface dialog, int whichButton) {
			
					/* User clicked Cancel */
			    
					}
			    
					})
			    
					.show();
				
			}
				return true;
			
			default:
				return false;
    		}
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
			// Opens a mail composer for the mailto address, with a fixed subject that starts with
			// a bracketed app tag.
			emailIntent.putExtra(Intent.EXTRA_SUBJECT,"[eoeAppInstaller]"+"I have some feedback.");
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
        
        // The second button closes the dialog, then opens a market page in whatever app handles
        // VIEW for that URL.
        alert.setButton2(getString(R.string.download_eoemarket),new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				alert.dismiss();
				String url = "http://www.market.example/m";
   		 		Intent i = new Intent(Intent.ACTION_VIEW);
   		 		i.setData(Uri.parse(url));
   		 		startActivity(i);	
			}
		});
		alert.show();
    }
    private void check_sd(){
    	Log.i("check_sd","...............");
    	// Only mounted storage sets sd_path. In every other case a toast appears and the scan
    	// later finds nothing.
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
}
