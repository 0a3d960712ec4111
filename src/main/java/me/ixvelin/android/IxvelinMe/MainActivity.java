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
    private static MainActivity instance;
    WelComeDialog welcomeDialog;
	private MainViewPager mainPager;
	  long lastBackTime;
	  ToastView toastView;
	  private String imagePath;
	  private String lastIntentUri = "";
	  
	  private static String queryDataPath(Context paramContext, Uri paramUri, String paramString, String[] paramArrayOfString)
	  {
	    Cursor localCursor = null;
	    String[] arrayOfString = new String[1];
	    arrayOfString[0] = "_data";
	    try
	    {
	      localCursor = paramContext.getContentResolver().query(paramUri, arrayOfString, paramString, paramArrayOfString, null);
	      if (localCursor == null)
	        return null;
	      boolean bool1 = localCursor.moveToFirst();
	      if (!bool1)
	        return null;
	      String str = localCursor.getString(localCursor.getColumnIndexOrThrow("_data"));
	      return str;
	    }
	    finally
	    {
	      if (localCursor != null)
	        localCursor.close();
	    }
	  }
	  
	  private String resolveFilePath(Intent paramIntent)
	  {
	    Uri localUri = paramIntent.getData();
	    Logger.log("App", ">>" + localUri);
	    String str = null;
	    if (localUri.toString().startsWith("file")){
	    	str = localUri.getPath();
	    }else{	    	
	    	int i = 0;
	    	if (Build.VERSION.SDK_INT >= 19)
	    		i = 1;
	    	if ((i != 0) && (DocumentsContract.isDocumentUri(this, localUri)))
	    	{
	    		boolean bool3 = "com.android.externalstorage.documents".equals(localUri.getAuthority());
	    		if (bool3)
	    		{
	    			String[] arrayOfString4 = DocumentsContract.getDocumentId(localUri).split(":");
	    			String str8 = arrayOfString4[0];
	    			boolean bool4 = "primary".equalsIgnoreCase(str8);
	    			if (bool4)
	    				str = Environment.getExternalStorageDirectory() + "/" + arrayOfString4[1];
	    		}else{
	    			boolean bool5 = "com.android.providers.downloads.documents".equals(localUri.getAuthority());
	    			if (bool5)
	    			{
	    				String str7 = DocumentsContract.getDocumentId(localUri);
	    				if (str7.startsWith("raw:"))
	    					return str7.substring(4);
	    				Context localContext2 = this;
	    				Uri localUri4 = str7.startsWith("msf:") ? ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), Long.valueOf(str7.substring(4)).longValue())
	    						: ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(str7).longValue());
	    				String str8 = queryDataPath(localContext2, localUri4, null, null);
	    				return str8;
	    			}else{
	    				boolean bool6 = "com.android.providers.media.documents".equals(localUri.getAuthority());
	    				if (bool6)
	    				{
	    					String[] arrayOfString2 = DocumentsContract.getDocumentId(localUri).split(":");
	    					String str5 = arrayOfString2[0];
	    					
	    					Uri localUri3 = null;
	    					boolean bool7 = "image".equals(str5);
	    					if (bool7)
	    						localUri3 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	    					else{
	    						boolean bool1 = "video".equals(str5);
	    						if (bool1)
	    							localUri3 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	    						else{
	    							boolean bool2 = "audio".equals(str5);
	    							if (bool2)
	    								localUri3 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	    						}
	    					}
	    					Context localContext1 = this;
	    					String[] arrayOfString3 = new String[1];
	    					arrayOfString3[0] = arrayOfString2[1];
	    					return queryDataPath(localContext1, localUri3, "_id=?", arrayOfString3);
	    				}
	    			}
	    		} 
	    	}else{  	
	    			boolean bool1 = "content".equalsIgnoreCase(localUri.getScheme());
	    			if (bool1)
	    			{
						if ("com.google.android.apps.photos.content".equals(localUri.getAuthority()))
							return localUri.getLastPathSegment();
						else
			              return queryDataPath(this, localUri, null, null);
	    			}else{
	    				boolean bool2 = "file".equalsIgnoreCase(localUri.getScheme());
	    				if (bool2)
	    					return localUri.getPath();
	    			}
    	    }
	    } 
	    return str;
	 }
	  
	  public final void setImagePath(String paramString)
	  {
	    this.imagePath = paramString;
	  }
	  
	public static MainActivity getInstance(){
		return instance;
	}
	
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
	
	
	  private void scheduleDelayedCrop(String filePath)
	  {
	    delayHandler.postDelayed(new DelayedCropTask(this, filePath), 1000L);
	  }
	  
	  // Finishes the activity and starts the exit thread
	  static void exitApp(MainActivity activity)
	  {
		  activity.finish();
		  com.umeng.a.a_2.c(activity);
		  if (Logger.debug) {
			  ArrayList records = BitmapStats.records;
			  new DebugExitThread(activity, records).start();
		  } else {
			  new ExitThread(activity).start();
		  }
	  }
	  
	  private void scheduleDelayedPick(String filePath)
	  {
	    delayHandler.postDelayed(new DelayedOpenTask(this, filePath), 1000L);
	  }
	  
	  private void showExitDialog() {
		String message = GuideUtil.getString("ExitMessageKey", "");
		message = StringUtil.isEmpty(message)? getString(R.string.exit_message):message;
		TipDialog dialog = new TipDialog(this);
        dialog.setMessage(message);
        dialog.setPositiveText("残忍离开");
        dialog.setNegativeText("再玩会儿");
        dialog.setListener(new ExitDialogListener(this));   
        dialog.show();
	}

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
		    catch (Exception localException)
		    {
		      localException.printStackTrace();
		    }    
	  }
	  
	  public final void showToastMessage(String title,String message)
	  {
		  delayHandler.removeMessages(0);
	      delayHandler.post(new ToastTask(this,title,message));
	      delayHandler.sendEmptyMessageDelayed(0, 3000L);
	  }
	  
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
	      if (reqCode == 1992)
	      {
	        if (resCode == -1)
	        	scheduleDelayedPick(resolveFilePath(data));
	      }
	      else if (reqCode == 2009)
	      {
	        if ((resCode == -1) && (new File(this.imagePath).exists()))
	        	scheduleDelayedPick(this.imagePath);
	      }
	      else if (reqCode == 2003)
	      {
	        if (resCode == -1)
	        	scheduleDelayedCrop(resolveFilePath(data));
	      }
	      else if (reqCode == 2004)
	      {
	        if ((resCode == -1) && (new File(this.imagePath).exists()))
	        	scheduleDelayedCrop(this.imagePath);
	      }
	      else if (MainActivity.state == 2){
	    	ShareManager.getInstance().getPendingShare().complete();
	      }else{
	    	  Log.e("Weibo", "onActivityResult  >>>>>");
	    	  ShareManager.getInstance().getWeiboShare().getAuthHandler().onActivityResult(reqCode, resCode, data);
	      }
	    }
	    catch (Exception localException)
	    {
	      localException.printStackTrace();
	    }
	  }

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
		if (newConfig.orientation != 2)
			mainHandler.sendEmptyMessageDelayed(0, 1000L);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;		
		if (savedInstanceState != null)
			imagePath = savedInstanceState.getString("imagePath");
		setContentView(R.layout.activity_main);
		this.mainPager = (MainViewPager)findViewById(R.id.mainPaper);
		this.mainPager.setPageListener(new MainPageChangeListener());
		PageNavigator pageNavigator = PageNavigator.getInstance();
		pageNavigator.attach(this);
		pageNavigator.setViewPager(this.mainPager);
		setupPages();
		pageNavigator.showPage(0);
		toastView = (ToastView) findViewById(R.id.toast);
		String version = GuideUtil.getString("mCurrentVersionKey","");
		new StartupTask(this).start();
		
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
		PageNavigator.getInstance().release();
		
		AppConfig.getInstance().getStorage().save();
		
		instance = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		try
	    {
	      if ((intent.getData() != null) && (!this.lastIntentUri.equals(intent.getData().toString())))
	      {
	        ActionFactory.handleUri(intent.getData().toString());
	        this.lastIntentUri = intent.getData().toString();
	      }
	    }
	    catch (Exception localException)
	    {
	      localException.printStackTrace();
	    }
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.a.a_2.a(this);	
		AppConfig.getInstance().getStorage().save();
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.a_2.b(this);	
		handleIntentData();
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
		startService(new Intent(getApplicationContext(), MovePicService.class));
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	
	public static int state;
	
	 public static Handler mainHandler = new ConfigChangeHandler();
	 private static Handler delayHandler = new DelayHandler();
}
