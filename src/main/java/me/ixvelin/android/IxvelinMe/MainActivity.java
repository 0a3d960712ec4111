/*
 * Hosts the app's main screen: onCreate stores the static instance, connects the view pager to the
 * shared PageNavigator and fills its four slots through setupPages, while back presses walk the
 * navigator's history and lead to an exit dialog only at depth zero. Intent data URIs are passed
 * to ActionFactory.handleUri, with lastIntentUri keeping onStart, onResume and onNewIntent from
 * handling the same URI twice. onActivityResult turns picked or captured images into file paths
 * through resolveFilePath and imagePath, and hands them to one-second delayed tasks on the static
 * delayHandler. Any other result code goes to ShareManager's pending share or its Weibo auth
 * handler.
 */
package me.ixvelin.android.IxvelinMe;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.manager.account.LoginManager;
import me.ixvelin.android.IxvelinMe.service.ClearCacheService;
import me.ixvelin.android.IxvelinMe.service.MovePicService;
import me.ixvelin.android.IxvelinMe.ui.dialog.TipDialog;
import me.ixvelin.android.IxvelinMe.ui.dialog.WelComeDialog;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastView;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.android.IxvelinMe.ui.view.main.CategoryView;
import me.ixvelin.android.IxvelinMe.ui.view.main.MainView;
import me.ixvelin.android.IxvelinMe.ui.view.main.RankView;
import me.ixvelin.android.IxvelinMe.ui.view.main.RecommendView;
import me.ixvelin.android.IxvelinMe.ui.view.message.MessageMainView;
import me.ixvelin.android.IxvelinMe.ui.view.search.SearchView;
import me.ixvelin.android.IxvelinMe.ui.view.user.login.LoginView;
import me.ixvelin.framework.bitmap.cache.BitmapStats;
import me.ixvelin.framework.log.Logger;
import me.ixvelin.framework.share.ShareManager;
import me.ixvelin.framework.config.AppConfig;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.listener.MainPageChangeListener;
import me.ixvelin.framework.ui.view.page.PageRequest;
import me.ixvelin.framework.ui.view.widget.MainViewPager;
import me.ixvelin.framework.util.GuideUtil;
import me.ixvelin.framework.util.StringUtil;

public class MainActivity extends Activity {
    public static boolean enabled = true;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null when no main screen
     * exists; SplashActivity checks this.
     */
    private static MainActivity instance;
    WelComeDialog welcomeDialog;
	private MainViewPager mainPager;
	  /**
	   * Time of the last back step; at navigator depth zero, a press within 500 ms of it is
	   * ignored.
	   */
	  long lastBackTime;
	  ToastView toastView;
	  /**
	   * Path handed in through setImagePath before an external capture; it is saved in
	   * onSaveInstanceState and restored in onCreate so result codes 2009 and 2004 still find it
	   * after recreation.
	   */
	  private String imagePath;
	  /**
	   * Starts empty, so the first data URI seen never matches and is handled.
	   */
	  private String lastIntentUri = "";
	  
	  /**
	   * Returns the _data column of the first matching row, or null when the resolver gives no
	   * cursor or no rows; the finally block closes the cursor even when getColumnIndexOrThrow
	   * throws.
	   */
	  private static String queryDataPath(Context context, Uri uri, String selection, String[] selectionArgs)
	  {
	    Cursor cursor = null;
	    String[] projection = {"_data"};
	    try
	    {
	      cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
	      if (cursor == null)
	        return null;
	      if (!cursor.moveToFirst())
	        return null;
	      return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
	    }
	    finally
	    {
	      if (cursor != null)
	        cursor.close();
	    }
	  }
	  
	  /**
	   * Maps a result URI to a file path: file URIs use their path, document URIs on KitKat and
	   * later are resolved by authority, and other content URIs are queried for _data. Falls
	   * through to null when no branch produces a path.
	   */
	  private String resolveFilePath(Intent intent)
	  {
	    Uri uri = intent.getData();
	    Logger.log("App", ">>" + uri);
	    String path = null;
	    if (uri.toString().startsWith("file")){
	    	path = uri.getPath();
	    }else{	    	
	    	if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && (DocumentsContract.isDocumentUri(this, uri)))
	    	{
	    		if ("com.android.externalstorage.documents".equals(uri.getAuthority()))
	    		{
	    			// Document ids have the form volume:relative, e.g. primary:DCIM/a.jpg becomes
	    			// the external storage directory plus /DCIM/a.jpg; non-primary volumes leave
	    			// path null.
	    			String[] split = DocumentsContract.getDocumentId(uri).split(":");
	    			if ("primary".equalsIgnoreCase(split[0]))
	    				path = Environment.getExternalStorageDirectory() + "/" + split[1];
	    		}else{
	    			if ("com.android.providers.downloads.documents".equals(uri.getAuthority()))
	    			{
	    				String id = DocumentsContract.getDocumentId(uri);
	    				// A raw: id already holds the path after its four-character prefix.
	    				if (id.startsWith("raw:"))
	    					return id.substring(4);
	    				Uri contentUri = id.startsWith("msf:") ? ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), Long.valueOf(id.substring(4)).longValue())
	    						: ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id).longValue());
	    				return queryDataPath(this, contentUri, null, null);
	    			}else{
	    				if ("com.android.providers.media.documents".equals(uri.getAuthority()))
	    				{
	    					// Media ids are type:id, e.g. image:15 queries the images table with
	    					// _id=15; any type other than image, video or audio leaves contentUri
	    					// null.
	    					String[] split = DocumentsContract.getDocumentId(uri).split(":");
	    					String type = split[0];
	    					
	    					Uri contentUri = null;
	    					if ("image".equals(type))
	    						contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	    					else{
	    						if ("video".equals(type))
	    							contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	    						else{
	    							if ("audio".equals(type))
	    								contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	    						}
	    					}
	    					return queryDataPath(this, contentUri, "_id=?", new String[] {split[1]});
	    				}
	    			}
	    		} 
	    	}else{  	
	    			if ("content".equalsIgnoreCase(uri.getScheme()))
	    			{
						// For this authority the last path segment is returned as the path without
						// a query.
						if ("com.google.android.apps.photos.content".equals(uri.getAuthority()))
							return uri.getLastPathSegment();
						else
			              return queryDataPath(this, uri, null, null);
	    			}else{
	    				if ("file".equalsIgnoreCase(uri.getScheme()))
	    					return uri.getPath();
	    			}
    	    }
	    } 
	    return path;
	 }
	  
	  public final void setImagePath(String imagePath)
	  {
	    this.imagePath = imagePath;
	  }
	  
	public static MainActivity getInstance(){
		return instance;
	}
	
	/**
	 * Slot 0 is the main view with rank, recommend and category children, showing child 1
	 * (recommend) first; slots 1 and 2 are search and messages; slot 3 is the user page when
	 * logged in and the login view otherwise.
	 */
	public static void setupPages(){
		PageNavigator pageNavigator = PageNavigator.getInstance();
		PageRequest mainPageRequest = new PageRequest(MainView.class.getName());
		PageRequest rankPageRequest = new PageRequest(RankView.class.getName());
		PageRequest recommendRequest = new PageRequest(RecommendView.class.getName());
		PageRequest categoryRequest= new PageRequest(CategoryView.class.getName());
		List list = new ArrayList(3);
		list.add(rankPageRequest);
		list.add(recommendRequest);
		list.add(categoryRequest);
		mainPageRequest.getParams().put("Display_pager_current", 1);
		mainPageRequest.getParams().put("Child_view_param", list);
		pageNavigator.setPage(0, mainPageRequest);
		pageNavigator.setPage(1,new PageRequest(SearchView.class.getName()));
		pageNavigator.setPage(2, new PageRequest(MessageMainView.class.getName()));
		if(LoginManager.getInstance().isLoggedIn()){
			pageNavigator.setPage(3, ActionFactory.createUserPage());
		}else{
			pageNavigator.setPage(3, new PageRequest(LoginView.class.getName()));
		}		
	}
	
	
	  /**
	   * Hands the path to a DelayedCropTask posted one second later on delayHandler.
	   */
	  private void scheduleDelayedCrop(String filePath)
	  {
	    delayHandler.postDelayed(new DelayedCropTask(this, filePath), 1000L);
	  }
	  
	  // Finishes the activity and starts the exit thread
	  static void exitApp(MainActivity activity)
	  {
		  activity.finish();
		  com.umeng.a.a_2.c(activity);
		  // Debug builds also give the exit thread BitmapStats.records.
		  if (Logger.debug) {
			  new DebugExitThread(activity, BitmapStats.records).start();
		  } else {
			  new ExitThread(activity).start();
		  }
	  }
	  
	  /**
	   * Same one-second delay as scheduleDelayedCrop, but with a DelayedOpenTask.
	   */
	  private void scheduleDelayedPick(String filePath)
	  {
	    delayHandler.postDelayed(new DelayedOpenTask(this, filePath), 1000L);
	  }
	  
	  private void showExitDialog() {
		// Prefers a non-empty message stored under ExitMessageKey and falls back to the
		// exit_message resource; ExitDialogListener handles the buttons.
		String message = GuideUtil.getString("ExitMessageKey", "");
		message = StringUtil.isEmpty(message)? getString(R.string.exit_message):message;
		TipDialog dialog = new TipDialog(this);
        dialog.setMessage(message);
        dialog.setPositiveText("残忍离开");
        dialog.setNegativeText("再玩会儿");
        dialog.setListener(new ExitDialogListener(this));   
        dialog.show();
	}

	  /**
	   * Runs from both onStart and onResume; lastIntentUri keeps the same URI from being handled
	   * twice, and exceptions from handleUri are printed, not rethrown.
	   */
	  private void handleIntentData(){
		  Intent it = getIntent();
		    try
		    {
		      if ((it.getData() != null) && (!this.lastIntentUri.equals(it.getData().toString())))
		      {
		        ActionFactory.handleUri(it.getData().toString());
		        this.lastIntentUri = it.getData().toString();
		      }
		    }
		    catch (Exception e)
		    {
		      e.printStackTrace();
		    }    
	  }
	  
	  public final void showToastMessage(String title,String message)
	  {
		  // Removing message 0 first and re-sending it three seconds later restarts that countdown
		  // with each new toast instead of queuing several.
		  delayHandler.removeMessages(0);
	      delayHandler.post(new ToastTask(this,title,message));
	      delayHandler.sendEmptyMessageDelayed(0, 3000L);
	  }
	  
	  /**
	   * Below the root it steps back and stamps lastBackTime; at the root it shows the exit dialog
	   * only if 500 ms have passed and the pager is on its home page.
	   */
	  public final void handleBackPress()
	  {
		  if(PageNavigator.getInstance().getCurrent().depth!=0){
			  PageNavigator.getInstance().back();
			  lastBackTime = System.currentTimeMillis();
		  }else{
			  if(System.currentTimeMillis()-lastBackTime>=500 && mainPager.isOnHomePage()){			  
				  showExitDialog();
			  }			 
		  }		  
	  }
	  
	  @Override
	  protected void onActivityResult(int reqCode, int resCode, Intent data)
	  {
	    super.onActivityResult(reqCode, resCode, data);	    
	    try
	    {
	      // Codes 1992 and 2003 read the path from the result intent; 2009 and 2004 use imagePath
	      // only when that file exists. 1992 and 2009 lead to a delayed pick, 2003 and 2004 to a
	      // delayed crop. Exceptions are printed and swallowed.
	      if (reqCode == 1992)
	      {
	        if (resCode == RESULT_OK)
	        	scheduleDelayedPick(resolveFilePath(data));
	      }
	      else if (reqCode == 2009)
	      {
	        if ((resCode == RESULT_OK) && (new File(this.imagePath).exists()))
	        	scheduleDelayedPick(this.imagePath);
	      }
	      else if (reqCode == 2003)
	      {
	        if (resCode == RESULT_OK)
	        	scheduleDelayedCrop(resolveFilePath(data));
	      }
	      else if (reqCode == 2004)
	      {
	        if ((resCode == RESULT_OK) && (new File(this.imagePath).exists()))
	        	scheduleDelayedCrop(this.imagePath);
	      }
	      else if (MainActivity.shareTarget == ShareManager.TARGET_SYSTEM){
	    	ShareManager.getInstance().getPendingShare().complete();
	      }else{
	    	  Log.e("Weibo", "onActivityResult  >>>>>");
	    	  ShareManager.getInstance().getWeiboShare().getAuthHandler().onActivityResult(reqCode, resCode, data);
	      }
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	  }

	/**
	 * At the root this asks mainPager.handleBackPressed and shows the exit dialog only when it
	 * returns true; lastBackTime is restamped either way, so presses under 500 ms apart are
	 * ignored.
	 */
	@Override
	public void onBackPressed() {		
		  if(PageNavigator.getInstance().getCurrent().depth!=0){
			  PageNavigator.getInstance().back();
			  lastBackTime = System.currentTimeMillis();
		  }else{
			  if(System.currentTimeMillis()-lastBackTime>=500){
				  if(mainPager.handleBackPressed())
					  showExitDialog();
				  lastBackTime = System.currentTimeMillis();
			  } 
		  }
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any orientation other than landscape sends message 0 to mainHandler one second later.
		if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE)
			mainHandler.sendEmptyMessageDelayed(0, 1000L);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// instance is published before anything else so SplashActivity and static helpers can
		// reach this activity.
		instance = this;		
		if (savedInstanceState != null)
			imagePath = savedInstanceState.getString("imagePath");
		setContentView(R.layout.activity_main);
		this.mainPager = (MainViewPager)findViewById(R.id.mainPaper);
		this.mainPager.setPageListener(new MainPageChangeListener());
		// The navigator is attached and given the pager before setupPages fills its slots and
		// showPage(0) displays slot 0.
		PageNavigator pageNavigator = PageNavigator.getInstance();
		pageNavigator.attach(this);
		pageNavigator.setViewPager(this.mainPager);
		setupPages();
		pageNavigator.showPage(0);
		toastView = (ToastView) findViewById(R.id.toast);
		String version = GuideUtil.getString("mCurrentVersionKey","");
		new StartupTask(this).start();
		
		// When the stored version differs from 306 (first run or upgrade), the new value is
		// stored, a welcome dialog is prepared for onResume, ClearCacheService starts and the
		// window background is dropped.
		String currentVersion = "306";
		if(!currentVersion.equals(version)){
			GuideUtil.putString("mCurrentVersionKey",currentVersion);
			welcomeDialog = new WelComeDialog(this);
			startService(new Intent(getApplicationContext(), ClearCacheService.class));
			
			getWindow().setBackgroundDrawable(null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The navigator is released and the config storage saved before instance is cleared.
		PageNavigator.getInstance().release();
		
		AppConfig.getInstance().getStorage().save();
		
		instance = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later handleIntentData calls see this intent; the lastIntentUri check
		// then skips the URI handled here.
		setIntent(intent);
		try
	    {
	      if ((intent.getData() != null) && (!this.lastIntentUri.equals(intent.getData().toString())))
	      {
	        ActionFactory.handleUri(intent.getData().toString());
	        this.lastIntentUri = intent.getData().toString();
	      }
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.a.a_2.a(this);	
		// Config storage is saved on every pause.
		AppConfig.getInstance().getStorage().save();
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.a_2.b(this);	
		handleIntentData();
		// Shows the welcome dialog once, then clears the field so later resumes skip it.
		if(welcomeDialog!=null){
			welcomeDialog.show();
			welcomeDialog = null;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imagePath", imagePath);
	}

	@Override
	protected void onStart() {
		super.onStart();
		handleIntentData();
		// MovePicService is started on every onStart.
		startService(new Intent(getApplicationContext(), MovePicService.class));
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	
	/**
	 * Checked against ShareManager.TARGET_SYSTEM for result codes that match no image request.
	 */
	public static int shareTarget;
	
	 /**
	  * Static handlers outlive any single activity instance; mainHandler receives orientation
	  * messages and delayHandler the delayed tasks and toast timer.
	  */
	 public static Handler mainHandler = new ConfigChangeHandler();
	 private static Handler delayHandler = new DelayHandler();
}
