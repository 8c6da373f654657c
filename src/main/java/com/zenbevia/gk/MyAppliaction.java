/*
 * Application subclass that sets up the app's libraries at launch and keeps process-wide state in
 * static fields. onCreate stores the context and a Tools instance first, because getDbUtils,
 * initTools, saveToolsState, getWwApi and getVODSVideoUploadClient all read those statics. It then
 * configures sharing, analytics, the image loader, xUtils and crash reporting, builds or restores
 * the tool catalogue, and registers the WeChat API. getDbUtils opens the task database lazily and
 * copies rows from the previous database file on the first call. The remaining members are static
 * helpers for storage paths, folder sizes, cookies and settings.
 */
package com.zenbevia.gk;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import androidx.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.CookieManager;

import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.app.PictureAppMaster;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.zenbevia.acaide.main.setting.ModuUtils;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.Tools;
import com.zenbevia.version.WebUrl;
import com.zenbevia.vo.TaskTypePopVo;
import com.zenbevia.vo.TaskVo;
import com.zenbevia.vo.WorkToolsVo;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.L;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.common.QueuedWork;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.x;

public class MyAppliaction extends Application implements IApp {

	/**
	 * Set in onCreate; null until the application object has been created.
	 */
	private static MyAppliaction mInstance = null;
	private static Tools tools;
	private static Context context;
	private static DbUtils db;

	/**
	 * Returned as is by getDisplayMetrics.
	 */
	private static DisplayMetrics dm = new DisplayMetrics();
    public static JSONObject toolsState;
    /**
     * Current tool catalogue, one WorkToolsVo per category; read by getToolsState and replaced by
     * saveToolsState.
     */
    public static   List<WorkToolsVo> groupList;
	/**
	 * Set by the database upgrade listener when the stored schema version is older than the
	 * requested one.
	 */
	static boolean needUpdate;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		MyAppliaction.context = context;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		
		// The statics are set before any library call, so helpers reached during start-up already
		// have a context and Tools.
		context=this;
				tools=new Tools(context);
		mInstance = this;


		com.umeng.socialize.Config.DEBUG = false;
		QueuedWork.isUseThreadPool = false;

		// Share platform keys are registered before UMShareAPI.get, so the share API starts with
		// them.
		PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		UMShareAPI.get(this);
		
		
		// Analytics init with a channel name, the phone device type and no push secret.
		UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "deyamanda"
				, UMConfigure.DEVICE_TYPE_PHONE, null);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

		// 创建默认的ImageLoader配置参数
		initImageLoader(getApplicationContext());
		x.Ext.init(this);
		MobclickAgent.onProfileSignIn("YOUR_UMENG_APP_KEY");
				CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
		// initTools needs tools, which is set at the top of onCreate.
		initTools();


		registToWX();


	}

    @Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed in attachBaseContext, which runs before onCreate, so classes in secondary dex
		// files can be loaded during start-up.
		MultiDex.install(this);
	}

	private static IWXAPI mWxApi;

	public void registToWX() {
		// The third argument false turns off signature checking for this API instance.
		mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		mWxApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	public static IWXAPI getWxApi() {
		return mWxApi;
	}

	private static IWWAPI mWwApi;
	private static VODUploadClient vodUploadClient;

	public static MyAppliaction getInstance() {
		return mInstance;
	}

	public static IWWAPI getWwApi() {
		// Created and registered on the first call only; later calls return the same instance, and
		// the context must already be set by onCreate.
		if (mWwApi == null) {
			mWwApi = WWAPIFactory.createWWAPI(context);
			mWwApi.registerApp("YOUR_WEWORK_SCHEMA");
		}
		return mWwApi;
	}

	public static VODUploadClient getVODSVideoUploadClient() {
		if (vodUploadClient == null) {
			// Created on the first call and reused after that, with the same dependence on the
			// stored context.
			vodUploadClient = new VODUploadClientImpl(context);
		}
		return vodUploadClient;
	}

	public void initPictureAppMaster() {
		// This class implements IApp through getAppContext, so it can be registered as the picture
		// library's app.
		PictureAppMaster.getInstance().setApp(this);
	}

	@Override
	public Context getAppContext() {
		return this;
	}
	private void clearWebCache() {
		String pathBase = getFilesDir().getAbsolutePath();
		String cachePath = pathBase + "dy_web_cathe";
		File webViewCache = new File(cachePath);
		if(webViewCache.exists()){
		   webViewCache.delete();
		}
	}

	
	private File sdDir = null;


    public static DbUtils getDbUtils(Context context) {
        // The first call creates the database and later calls return it; tools is read here, so
        // call this only after onCreate.
        if (db == null) {
			Log.e("11111111111","db创建了");
			List<TaskVo> historyList = new ArrayList<TaskVo>();
			// Last schema version recorded after a successful copy; 33 is the version passed to
			// DbUtils.create below.
			int lastVersion = tools.getValue_int("last_version");
			// carry over tasks stored in the previous database version
			if (lastVersion < 33) {
				// Example: with last_version 32, every TaskVo row is read from dygk2017_all32.db
				// and that file is dropped before the new one is opened.
				historyList.addAll(getHistoryDb(context, lastVersion));
			}
            db = DbUtils.create(context, "dygk2017_all33.db", 33, new DbUtils.DbUpgradeListener() {

                @Override
                public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {

                    // Only flags that an upgrade happened; no tables are changed here.
                    if (oldVersion < newVersion) {
                        Log.i("dbversion", oldVersion + "--------------" + newVersion);
                        needUpdate = true;

                    }
                }
            });
			try {
				// Copies the carried-over rows; with no migration the list is empty.
				db.saveAll(historyList);
				Log.i("dbversion", historyList.size() + "size");
				// Skipped when saveAll throws, which leaves last_version unchanged.
				tools.putValue("last_version", 33);

			} catch (DbException e) {
				e.printStackTrace();
			}

        }
        return db;
    }

	public static List<TaskVo> getHistoryDb(Context context, int version) {
		List<TaskVo> dbaskList = new ArrayList<TaskVo>();
		// Opens the old file under its own name and version, with a listener that does nothing.
		DbUtils db = DbUtils.create(context, "dygk2017_all" + version + ".db", version, new DbUtils.DbUpgradeListener() {

			@Override
			public void onUpgrade(DbUtils dbUtils, int i, int i1) {

			}
		});
		try {
			Log.i("dbversionlast", (db == null) + "");
			if (db != null) {
				// Everything is read first, then the old database is dropped; any exception is
				// logged and whatever rows were read are returned.
				dbaskList.addAll(db.findAll(TaskVo.class));
				db.dropDb();
			}


		} catch (Exception e) {
			e.printStackTrace();

		}
		return dbaskList;
	}

	private void initTools() {
		// The cached catalogue is used only when present and saved with a tool version at least
		// WebUrl.tools_version; otherwise the defaults are rebuilt, so a stored 2 against a
		// current 3 forces a rebuild.
		if (!AbStrUtil.isEmpty(tools.getValue("tools_sate")) && tools.getValue_int("toolversion", 0)>=WebUrl.tools_version ) {
			groupList =TaskUtils.gson.fromJson(tools.getValue("tools_sate"),new TypeToken<List<WorkToolsVo>>(){}.getType());
		}else{
			groupList= new ArrayList<WorkToolsVo>();
		// Builds exactly four categories, one per case, named from ModuUtils.groups[i], so groups
		// needs at least four entries.
		for (int i = 0; i < 4; i++) {
			WorkToolsVo workToolsVo = new WorkToolsVo();
			List<TaskTypePopVo> taskTypePopVos = new ArrayList<>();

			switch (i) {
				case 0:
					// keys and modueStr are read with the same index, so modueStr must be at least
					// as long as keys; the same holds for each later pair.
					for (int j = 0; j < ModuUtils.keys.length; j++) {
						TaskTypePopVo typeVo = new TaskTypePopVo();
						typeVo.setToolsShort(ModuUtils.keys[j]);
						typeVo.setToolsName(ModuUtils.modueStr[j]);
						// The first six entries get open state 0 and the rest get 1.
						switch (j) {
							case 0:
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
								typeVo.setOpenState(0);
								break;
							default:
								typeVo.setOpenState(1);
								break;
						}
						// Entries whose name contains this marker text get no row in the
						// catalogue.
						if (ModuUtils.modueStr[j].contains("医废")) {

						} else {
							taskTypePopVos.add(typeVo);
						}


					}
					break;
				case 1:
					for (int j = 0; j < ModuUtils.keys2.length; j++) {
						TaskTypePopVo typeVo = new TaskTypePopVo();
						typeVo.setToolsShort(ModuUtils.keys2[j]);
						typeVo.setToolsName(ModuUtils.modueStr2[j]);
						// Every branch sets 0, so all tools in this category start with open state
						// 0.
						switch (j) {
							case 0:
							case 1:
							case 2:
							case 3:
								typeVo.setOpenState(0);
								break;
							case 4:
								typeVo.setOpenState(0);
								break;
							default:
								typeVo.setOpenState(0);
								break;
						}


							taskTypePopVos.add(typeVo);


					}
					break;
				case 2:
					for (int j = 0; j < ModuUtils.keys3.length; j++) {
						TaskTypePopVo typeVo = new TaskTypePopVo();
						typeVo.setToolsShort(ModuUtils.keys3[j]);
						typeVo.setToolsName(ModuUtils.modueStr3[j]);
						// Indices 0, 1 and 8 get open state 0; all others get 1.
						switch (j) {
							case 0:
							case 1:
							case 8:
								typeVo.setOpenState(0);
								break;
							default:
								typeVo.setOpenState(1);
								break;
						}
						// Same filtering by marker text as in the first category.
						if (ModuUtils.modueStr3[j].contains("介入")) {

						} else {
							taskTypePopVos.add(typeVo);
						}

					}
					break;
				case 3:
					for (int j = 0; j < ModuUtils.keys4.length; j++) {
						TaskTypePopVo typeVo = new TaskTypePopVo();
						typeVo.setToolsShort(ModuUtils.keys4[j]);
						typeVo.setToolsName(ModuUtils.modueStr4[j]);
						switch (j) {
							// Only the first entry gets open state 0.
							case 0:
								typeVo.setOpenState(0);
								break;
							default:
								typeVo.setOpenState(1);
								break;
						}
						taskTypePopVos.add(typeVo);
					}
					break;
			}
			workToolsVo.setCateGoryName(ModuUtils.groups[i]);
			workToolsVo.setTools(taskTypePopVos);
			groupList.add(workToolsVo);
			// Runs inside the loop, so the catalogue is saved after each category; the last pass
			// stores all four categories with the current tool version.
			tools.putValue("toolversion",WebUrl.tools_version);
			saveToolsState(groupList);
		}
	}
	}

	public static  List<WorkToolsVo> getToolsState() {
		return groupList;
	}

	public static void saveToolsState(List<WorkToolsVo> groupList) {
		// Persists the list and replaces the in-memory one, so getToolsState returns the same list
		// object that was saved.
		tools.putValue("tools_sate",TaskUtils.gson.toJson(groupList));
		MyAppliaction.groupList = groupList;
	}

	/**
	 * 清除Cookie
	 * @param context
	 */
	public static void clearCookies(Context context) {
		try {
			CookieManager cookieManager = CookieManager.getInstance();
			// Errors are only logged.
			cookieManager.removeAllCookie();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void initImageLoader(Context context) {
		// Defaults: cache in memory and on disk, and decode as RGB_565, which uses 2 bytes per
		// pixel instead of 4 for ARGB_8888.
		DisplayImageOptions defaultOption = new DisplayImageOptions.Builder()  
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Three loader threads at priority NORM_PRIORITY - 2 = 3, requests handled in arrival
		// order, 5 s connect and 30 s read timeouts, and one cached size per image in memory.
		ImageLoaderConfiguration.Builder buider = 
				new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3) 
				.threadPriority(Thread.NORM_PRIORITY - 2) 
				.denyCacheImageMultipleSizesInMemory() 
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())//缓存的文件名命名
				.tasksProcessingOrder(QueueProcessingType.FIFO) 
			    .imageDownloader(new BaseImageDownloader(context,5*1000,30*1000))
				.defaultDisplayImageOptions(defaultOption);
		if (sdDir !=  null) {
			try {
				// LRU disk cache in sdDir limited to 300 files, with file names taken from the MD5
				// of the image URI.
				buider.diskCache(new LruDiscCache(sdDir, null, new Md5FileNameGenerator(), 0, 300));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		ImageLoaderConfiguration config =buider.build();
		// ImageLoader must be initialised before any image is loaded; its logging is turned off
		// afterwards.
		ImageLoader.getInstance().init(config);
		L.disableLogging();
	}
	
	/**
	 * Returns whole megabytes. Subfolder sizes are summed in bytes and the total is divided by
	 * 1048576 (1024*1024) once. Because `listFiles` returns
	 * null for a non-directory, the argument must be a readable directory.
	 */
	public static long getFolderSize(java.io.File file) throws Exception {
		long size = 0;
		java.io.File[] fileList = file.listFiles();
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].isDirectory()) {
				size = size + getFolderBytes(fileList[i]);

			} else {
				size = size + fileList[i].length();

			}
		}
		// Integer division drops the remainder: 1,572,864 bytes gives 1.
		return size / 1048576;
	}

	private static long getFolderBytes(java.io.File file) {
		long size = 0;
		java.io.File[] fileList = file.listFiles();
		// Unreadable or vanished subfolders count as zero instead of failing the whole sum.
		if (fileList == null) {
			return 0;
		}
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].isDirectory()) {
				size = size + getFolderBytes(fileList[i]);
			} else {
				size = size + fileList[i].length();
			}
		}
		return size;
	}
	
	public static DisplayMetrics getDisplayMetrics() {
		return dm;
	}
	
	public static String getDbPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}

		// Falls back to the root "/" when external storage is not mounted, which makes the result
		// /DeYacache/A0db/.
		String str = "/";
		if (sdDir != null) {
			str = sdDir.toString();
			str = str + "/";
		}

		str = str + "DeYacache/A0db/";

		File sdDir2 = new File(str);
		if (!sdDir2.isDirectory()) {
			// The directory is created on demand; the path is returned even if mkdirs fails.
			sdDir2.mkdirs();
		}
		return str;

	}
	
	public static Tools getTools() {
		return tools;
	}
	
	
	public static String getConstantValue(String key) {
		// Builds a fresh Tools from the stored context on each call, so onCreate must already have
		// set that context.
		Tools tools=new Tools(getContext());
		return tools.getValue(key);
		
	}
	
	
	/**
	 * @Title: getExternalStorePath
	 * @Description: 获取SDcard目录
	 * @return
	 */
	public static String getExternalStorePath() {
		// Null when external storage is not mounted.
		return isExistExternalStore() ? Environment.getExternalStorageDirectory()
				.getAbsolutePath() : null;
	}
	
	/**
	 * @Title: isExistExternalStore
	 * @Description: 判断是否存在外部存储目录
	 * @return
	 */
	public static boolean isExistExternalStore() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	

}
