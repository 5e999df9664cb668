/*
 * Hosts the Unity player as the activity's whole content and connects it to the platform SDK held
 * by the SDKManager singleton. onCreate builds the player, lays a timed splash sequence over it
 * and caches the AssetManager. Most lifecycle, focus and configuration callbacks go to Unity
 * first, then to getSDKInst(). Touch and key-up input goes to Unity, while key-down is decided by
 * the SDK manager. Replies go back to Unity as JSON strings through callUnity, and getFileMD5
 * builds a map from file name to MD5 that is shared by the tree-walking helpers.
 */
package com.cylatra.sail3d;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.cylatra.sdk.SDKManager;
import com.cylatra.util.DeviceUuidFactory;
import com.cylatra.util.Utils;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TMainActivity extends Activity {
    protected UnityPlayer mUnityPlayer; 
    protected boolean mIsObb = false;
    
	private DeviceUuidFactory mDeviceUUid;
	
	/**
	 * Drawable ids to show in turn over the splash. The list is read at the end of each 3-second
	 * round, and splashIndex points at the next id; UnityPlayerActivity fills it before calling
	 * super.onCreate.
	 */
	List<Integer> splashResIds = new ArrayList<>();
	int splashIndex = 0;
	private ImageView splash;
	private String CALLBACKHANDLE = "callBackHandle";
	private String CHANNEL = "channel";
    @Override protected void onCreate (Bundle savedInstanceState)
    {
	   // Android requires window features to be requested before setContentView.
	   requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题栏
	   super.onCreate(savedInstanceState);
       mDeviceUUid = new DeviceUuidFactory(this);
       
       	getWindow().setFormat(PixelFormat.RGBX_8888);

        mUnityPlayer = new UnityPlayer(this);
   
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();   
        
        // Inflated without a parent and added on top of the Unity view; PlaySplashAnima removes it
        // when the id list runs out.
        splash = (ImageView) View.inflate(this, R.layout.layout_splash, null);
        
        mUnityPlayer.addView(splash);
        PlaySplashAnima();
        GetDeveceUUID(); 
 
        // listAssets reads this field, so getFileMD5 works only after onCreate has run.
        am = getAssets();//获取assets管理对象
    }
    @Override protected void onNewIntent(Intent intent)
    {
        setIntent(intent);
       
        getSDKInst().onNewIntent(intent);
    }

    // Quit Unity
    @Override protected void onDestroy ()
    {
	mUnityPlayer.quit();
        super.onDestroy();
        
        getSDKInst().onDestroy();
    } 
 
    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
        
        getSDKInst().onPause();
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume(); 
     
        getSDKInst().onResume();
    }

    // Start Unity
    @Override protected void onStart()
    {
        super.onStart();
        mUnityPlayer.start();
        
        getSDKInst().onStart();
    }

    @Override protected void onRestart() 
    {
    	super.onRestart();
    	
        getSDKInst().onRestart();
    }
    
    // Stop Unity
    @Override protected void onStop()
    {
        super.onStop();
        mUnityPlayer.stop();
     
        getSDKInst().onStop();
    }

    // Low Memory Unity
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    // Trim Memory Unity
    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running level reaches Unity; lesser trim levels are ignored.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig)
    {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
		
        getSDKInst().onConfigurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
    {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
		
        getSDKInst().windowFocusChanged(hasFocus);
    }

	/**
	 * Only ACTION_MULTIPLE events go straight to Unity here; other keys take the normal dispatch
	 * path to onKeyDown and onKeyUp.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
    {
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
    }

    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
    }

	/**
	 * SDKManager.onKeyDown consumes the back key by forwarding it to the adapter's onBackPressed,
	 * and returns false for every other key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
	   return getSDKInst().onKeyDown(keyCode, event);
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		return mUnityPlayer.injectEvent(event);
    }
    
    public boolean onGenericMotionEvent(MotionEvent event){
	   return mUnityPlayer.injectEvent(event);
	}
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	getSDKInst().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
	//--------------------------SDK-----------------------------
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getSDKInst().onActivityResult(requestCode, resultCode, data);
	}
    
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	getSDKInst().onSaveInstanceState(outState);
    }
     
    public void doGameEvent(String jsonString){
    	getSDKInst().doGameEvent(jsonString);
    }
    
	/**
	 * Posts the string to the OnGameSDKCallBack method of Unity's GameManager object on the UI
	 * thread. A true result only means the post was queued; false comes back only if runOnUiThread
	 * itself throws.
	 */
	public boolean callUnity(final String callbackResult)
	{
		try
		{
			runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
					UnityPlayer.UnitySendMessage("GameManager","OnGameSDKCallBack",callbackResult);
				}
			});			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}		
		return true;
	}
	
	public String getSDKAdapterName(){
		return getSDKInst().getSDKAdapterName();
	}
	
	
	protected SDKManager getSDKInst()
	{
		return SDKManager.getInstance();
	}
    
    public String GetDeveceUUID() {
	   return mDeviceUUid.getDeviceUuid().toString();
    }
    
    public int GetNotchScreenHeight()
    {
	   return 0;
	}
 
	//动画播放完了就播放下一张
	private void PlaySplashAnima(){
		// Each round plays two 1500 ms alpha tweens from 1.0 to 1.0, so the image stays fully
		// opaque for 3000 ms with no fade. With the two ids from UnityPlayerActivity, the inflated
		// layout shows from 0 to 3 s, the first id from 3 to 6 s and the second from 6 to 9 s.
		// When splashIndex reaches 2 and 2 > 2 fails, the view is removed.
		ObjectAnimator anima1 = ObjectAnimator.ofFloat(splash, "alpha", 1.0f, 1.0f).setDuration(1500);
		ObjectAnimator anima2 = ObjectAnimator.ofFloat(splash, "alpha", 1.0f, 1.0f).setDuration(1500);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playSequentially(anima1,anima2);//两个动画依次播放
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if(splashResIds.size() > splashIndex){
					final int resId = splashResIds.get(splashIndex);
					// An id of 0 in the list ends the sequence early, just as reaching the end of
					// the list does.
					if(resId != 0){
						splash.setBackgroundResource(resId);
						splashIndex += 1;
						PlaySplashAnima();
					}else{
						mUnityPlayer.removeView(splash);
						splash = null;
					}
				}else{
					mUnityPlayer.removeView(splash);
					splash = null;				
				}
			}});
		animatorSet.start();		
	}
	
	/**
	 * A 1 KB read buffer shared by every ReadAllBytes call.
	 */
	protected byte[] m_buf = new byte[1024];
	public void showLog(String msg)
	{
	   // Logs only when the channel number exceeds 1000; with sChannel's initial value of 16,
	   // nothing is printed.
	   if(UnityPlayerActivity.sChannel > 1000)
	      Log.d("---showLog---",msg);
	}
	
	/**
	 * Copies the asset in 1024-byte chunks. available() only sizes the first buffer, which grows
	 * as needed. Returns null when the asset cannot be opened or read.
	 */
	public byte[] ReadAllBytes(String path) {
	   AssetManager am = getAssets();//获取assets管理对象
	   try
	   {
		  InputStream is = am.open(path);

		  ByteArrayOutputStream byteArr = new ByteArrayOutputStream(is.available());
		  int readedSize = 0;
		  while ((readedSize = is.read(m_buf)) != -1) {
			 byteArr.write(m_buf, 0, readedSize);
		  }
		  byteArr.close();
		  is.close();
		  
		  return byteArr.toByteArray();
	   }
	   catch(IOException e)
	   {
		  return null;
	   } 
	}
	
	/**
	 * readLine drops line terminators, so an asset holding the lines a and b yields "ab". Any
	 * exception yields an empty string.
	 */
	public String getFromAssets(String fileName){

		try {  
			InputStreamReader inputReader = new InputStreamReader( getResources().getAssets().open(fileName) );  
			BufferedReader bufReader = new BufferedReader(inputReader);  
			String line="";  
			StringBuilder Result= new StringBuilder();   
			while((line = bufReader.readLine()) != null)  
				Result.append(line);  
			inputReader.close();
			bufReader.close();
			return Result.toString();  
		} catch (Exception e) {  
			e.printStackTrace();  
		}
		return ""; 
	}
	
	AssetManager am;
	/**
	 * Keys are bare file names, so a later file with the same name overwrites an earlier entry.
	 * This includes native libraries overwriting assets.
	 */
	HashMap hashMap = new HashMap();
	/**
	 * Walks the asset tree depth-first from path2, where "" is the asset root. An entry counts as
	 * a directory only when am.list returns children for it. An IOException ends the rest of the
	 * current level, while outer levels carry on.
	 */
	private void listAssets(String path, String path2, String suffix){
		try {
			String fileNames[] = am.list(path2);//获取assets目录下的所有文件及目录名
			for (int i = 0; i < fileNames.length; i++) {
				String yuanpath;//定义一个源目录
				if(path2 != ""){//对于2级以下的子目录，需要加上他们的上一级名字和“/”，例如Images/打麻将.png，这个路径可以直接被open访问
					yuanpath=path2+"/"+fileNames[i];
				}
				else {//对于1级子目录，他们的上一级目录为""，所以不用加"/"，例如Images就是1级子目录，他的上一级目录为""，所以访问他就用Images而不用/Images去访问
					yuanpath=fileNames[i];
				}
				if(fileNames[i].endsWith(suffix))
				{
				   //get md5
				   hashMap.put(fileNames[i], Utils.getFileMD5(getResources().getAssets().open(yuanpath)));
				}

				String[] fileNames1 = am.list(yuanpath);//这里再次用list方法读取，如果fileNames1的数组长度为0即没有长度的话，说明他是文件，否则就是文件夹
				if (fileNames1.length > 0) {//如果是目录
					listAssets( path+"__", yuanpath,suffix);//递归调用，yuanpath为本级目录
				}
			}
		} catch (IOException e) {
			e.printStackTrace();

		}
	}

	/**
	 * Rebuilds the map, hashes each asset whose name ends with suffix, then every file under
	 * nativeLibraryDir whatever its suffix. Returns the map as a JSON object of name to digest. An
	 * empty suffix matches every asset name.
	 */
	public String getFileMD5(String suffix) {
		hashMap = new HashMap();
		listAssets("", "", suffix);

		ApplicationInfo appInfo = getApplicationInfo();
		String dirPath = appInfo.nativeLibraryDir;
		File fileDir = new File(dirPath);
		search(fileDir);

		Gson gson = new Gson();
		return gson.toJson(hashMap);
	}
	/**
	 * listFiles returns null for an unreadable path, and the .length access then throws. This
	 * catch, like any failure in Utils.getFileMD5, silently skips the rest of this directory.
	 */
	private void search(File fileDir)//递归查找文件
	{
		try{
			File[] listFile=fileDir.listFiles();
			if(listFile.length > 0){
				for(int i=0;i<listFile.length;i++){
					if(!listFile[i].isDirectory()){
						  hashMap.put(listFile[i].getName(), Utils.getFileMD5(listFile[i]));
					}
					
					if(listFile[i].isDirectory()){//判断是不是文件夹
						search(listFile[i]);
					}
				}
			}	
		}catch(Exception e){}//防止空指针异常
	}
}
