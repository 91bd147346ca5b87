/*
 * Connects to a network camera located through native calls, plays its stream with LibVLC on a
 * SurfaceView, saves snapshots and recordings to a directory kept in SharedPreferences, and lets
 * the user adjust camera parameters in popup panels. The first onResume starts InitThread, which
 * locates the camera, queries a few settings with retries and starts ListenThread; it reports back
 * to WiFiCamHandler, which on success reads every parameter range in initParam and starts playback
 * in initVideo. Values reported to nativeNotify are stored in the Param objects and flags, then
 * forwarded to m_notifyHandler, the handler of whichever popup is open, to move its sliders. While
 * a slider or panel button is held, setPause sets m_bTouched and pauses listening, so the panel
 * handlers send the slider value to the camera with setValue instead of applying reported values.
 * m_bPupVisible allows one popup at a time, and releasePlayer clears the player, its event handler
 * and the camera URL together.
 */
package com.Belralor.imagefocus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.Belralor.imagefocus.file.FileView;
import com.Belralor.imagefocus_alpha.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaList;

/**
 * Implements SurfaceHolder.Callback to attach and detach the LibVLC output, IVideoPlayer to
 * receive the video size through setSurfaceSize, and Runnable for the recording timer that is
 * posted on m_timerHandler.
 */
public class ImageFocus extends Activity implements SurfaceHolder.Callback, IVideoPlayer, Runnable
{
	/**
	 * Preference file and keys used by restorePrefs and savePrefs to keep the image format and the
	 * save directory across launches.
	 */
	private static final String PREF_CONFIG		= "Config_Info";
	private static final String PREF_IMGDIR		= "Config_ImgDir";
	private static final String PREF_IMGFMT		= "Config_ImgFmt";
	/**
	 * Stream address cut from the native URL by connectivityInfo; null until a camera is found and
	 * again after releasePlayer, and onResume and onPause only touch playback while it is set.
	 */
	private String 	m_camurl    		= null;
	/**
	 * Path without extension of the current or last recording, built from m_strDefaultDir and a
	 * timestamp.
	 */
	private String	m_videoFilePath		= null; 
	/**
	 * Parameter ids passed to the native getters and setters and received back as nEvent in
	 * nativeNotify, which switches on them.
	 */
	private static final int TOUPNAM_PARA_RESOLUTION 			= 0;
	private static final int TOUPNAM_PARA_EXPOTIME 				= 1;
	private static final int TOUPNAM_PARA_AGAIN 				= 2;
	private static final int TOUPNAM_PARA_AEXPOTARGET			= 3;
	private static final int TOUPNAM_PARA_TEMP 					= 4;
	private static final int TOUPNAM_PARA_TINT					= 5;
	private static final int TOUPNAM_PARA_CONTRAST 				= 6;
	private static final int TOUPNAM_PARA_HUE					= 7;
	private static final int TOUPNAM_PARA_SATURATION			= 8;
	private static final int TOUPNAM_PARA_BRIGHTNESS			= 9;
	private static final int TOUPNAM_PARA_GAMMA					= 10;
	private static final int TOUPNAM_PARA_AEXPO					= 11;
	private static final int TOUPNAM_PARA_AWB					= 12;
	private static final int TOUPNAM_PARA_BINSKIP				= 13;
	private static final int TOUPNAM_PARA_HZ					= 14;
	private static final int TOUPNAM_PARA_BPS					= 15;
	private static final int TOUPNAM_PARA_KEYFRAME				= 16;
	private static final int TOUPNAM_PARA_LOWLIGHTCOMPENSATION	= 17;
	private static final int TOUPNAM_PARA_SHARPNESS				= 18;

    /**
     * Toggled by a one-pointer ACTION_UP in onTouchEvent to show or hide the control bar.
     */
    private boolean	m_bControlBarVisiable	= false;
	private boolean	m_bOldGapSaved			= false;	//First time Two points Gap Saved
	/**
	 * Set from nativeNotify and by the auto exposure checkbox once setValue confirms; it decides
	 * which exposure bars are enabled.
	 */
	private boolean	m_bAutoExp				= false;	//Auto Exposure
	private boolean m_bAutoWB				= false;	//Auto White Balance
	/**
	 * Choice shown in the speed panel: true selects Skip, false selects Bin; only nativeNotify
	 * writes it.
	 */
	private boolean m_bSkip					= false;	//BINSkip
	private boolean m_bLowLight				= false;	//Low Light Compensation
	/**
	 * True between setPause and setResume; the panel handlers then send the slider value with
	 * setValue, and while it is false they only apply values reported through nativeNotify.
	 */
	private boolean	m_bTouched				= false;	//Is Slide Bar Touched
	/**
	 * Checked by every panel button, so at most one popup exists and m_notifyHandler belongs to
	 * it; each popup's dismiss listener resets it.
	 */
	private boolean m_bPupVisible			= false;	//Is a popup window shown
	/**
	 * Set by connectivityInfo on the init thread and cleared by releasePlayer; the init query
	 * loops stop when it turns false, and capture, record and the panels need it true.
	 */
	private boolean m_bFoundCam				= false;	//Found Cam
	/**
	 * Set once init succeeds or the failure dialog is acknowledged; onResume then stops starting
	 * searches and only resumes playback.
	 */
	private boolean	m_bInited				= false;
	/**
	 * Set by MESSAGE_STARTRECORD and cleared by the record result messages; while true the back
	 * key, the mode switch and the file browser are blocked, and onPause stops the recording.
	 */
	private boolean m_bRecording			= false;	//Record Video
	/**
	 * True while FileView, started from the view button, is in front; connection failure dialogs
	 * are shown only while it is false.
	 */
	private boolean m_bVisiable				= false;
	
	/**
	 * Current mode of the capture area: true shows the capture button, false the record button.
	 */
	private boolean m_bCapture				= true;
	
	/**
	 * Extension of snapshot names, also passed to FileView; restorePrefs may replace it.
	 */
	private String  m_strImgFormat			= "png";
	/**
	 * Save directory for snapshots and recordings; restorePrefs may replace it, and it is created
	 * with a single mkdir when missing, which creates only the last level.
	 */
	private String  m_strDefaultDir			= Environment.getExternalStorageDirectory() + "/Belralor";
	
	/**
	 * Density-independent sizes, multiplied by the screen density once in getWindowDensity; at
	 * density 2.0 they become 400, 80 and 60 pixels.
	 */
	private int 	m_iPopWidth 			= 200;
	private int		m_iPopLeft				= 40;
	private int		m_iThunbnailsSize		= 30;
	/**
	 * Power-line setting last reported through nativeNotify: 0 selects AC60, 1 AC50 and 2 DC in
	 * the light panel.
	 */
	private int		m_iHZ;					//Light Freequency

	/**
	 * Wall-clock start of the recording timer, kept so that the current time minus m_startTime
	 * equals the elapsed m_time.
	 */
	private	long	m_startTime;
    /**
     * Elapsed recording time in milliseconds shown in tv_timer; the record messages reset it to 0.
     */
    private long	m_time	 				= 0;
    
    /**
     * Finger positions, the gap between them when the current pinch was first measured, and the
     * last ratio that caused a resize; ACTION_UP clears the saved state so the next pinch starts
     * fresh.
     */
    private float	m_fX0 					= 0;
	private float   m_fY0 					= 0;
	private float	m_fX1					= 0;
	private float	m_fY1					= 0;
	private float	m_fOldGap				= 0;
	private float   m_fOldRatio				= 0;
	
	/**
	 * The last ratio passed to setSize(double) in this pinch, 1 at its start. It decides whether the
	 * next step grows or shrinks.
	 */
	private double	m_dScaleRatio			= 1;

	/**
	 * Last thumbnail shown on the view button; null when the save directory holds no image.
	 */
	private Bitmap  m_thumbnails			= null;
	/**
	 * Handler of the popup that is open, set by its init method and cleared when it closes;
	 * nativeNotify posts parameter updates only to it.
	 */
	private Handler m_notifyHandler			= null;
	/**
	 * Created on the main thread in findviews; drives the recording timer by posting this activity
	 * as a Runnable.
	 */
	private	Handler m_timerHandler			= null;
	/**
	 * releasePlayer sets this to null, and initVideo creates it again.
	 */
	private Handler mHandler 				= new WiFiCamHandler(this);
	
	/**
	 * Created by InitThread once the parameter queries succeed; kept so a later init reuses it
	 * instead of building another.
	 */
	private ListenThread listenThread 		= null;
	private LinearLayout m_linearLayout_ConBar = null;
	/**
	 * Shown by initProgressDialog during the search and dismissed by WiFiCamHandler when init ends
	 * either way.
	 */
	private ProgressDialog m_progressDialog	= null;
	private InitThread m_initThread;
	/**
	 * One PopPanel per settings popup; its pw field is non-null only while that popup exists.
	 */
	private PopPanel pp_wb;
	private PopPanel pp_exp;
	private PopPanel pp_color;
	private PopPanel pp_light;
	private PopPanel pp_speed;
	/**
	 * Range and current value of each adjustable camera parameter, filled by initParam after init
	 * succeeds and kept current by nativeNotify and the sliders.
	 */
	private Param    m_exptime;
	private Param	 m_gain;
	private Param	 m_target;			//Automatic exposure target
	private Param    m_temp;
	private Param	 m_tint;
	private Param	 m_hue;
	private Param    m_saturation;
	private Param	 m_brightness;
	private Param	 m_contrast;
	private Param	 m_gamma;			//Gamma
	private ImageView btn_wb;
	private ImageView btn_exp;
	private ImageView btn_light;
	private ImageView btn_color;
	private ImageView btn_speed;
	private ImageButton btn_viewpic;
	private ImageButton btn_capture;
	private ImageButton btn_record;
	private ImageButton btn_change;
	/**
	 * Elapsed-time label, visible only while recording.
	 */
	private TextView	tv_timer;
	
	/**
	 * Set to the running activity in findviews.
	 */
	public static ImageFocus m_mainActivity = null;
	
	static {
        // Loads the native library behind the native methods at the end of this class; it runs
        // when the class is initialised, before any of them can be called.
        System.loadLibrary("imagefocus");
    }
	
	/**
	 * One camera parameter and its mapping onto a 0..1000 slider: imin and imax bound the value,
	 * fcoef is the value per slider step, icurPos is the slider position, and bisAble is true when
	 * getParamisAble returned 0. With imin 100 and imax 5100, fcoef is 5.0, so a value of 600 sits
	 * at position 100.
	 */
	private class Param
	{
		int  imin;
		int  imax;
		int  idefault;
		int  icurValue;
		int  icurPos;
		float fcoef;
		boolean bisAble;
	};
	
	/**
	 * Pairs a settings popup with the arrow image shown beside its button while the popup is open.
	 */
	private class PopPanel				//Popup Window
	{
		PopupWindow pw;
		ImageView iv_arrow;
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// restorePrefs runs first so getThumbnails in findviews reads the saved directory,
		// getWindowDensity comes before findviews so the thumbnail uses the scaled size, and
		// setListeners needs the views that findviews looked up.
		restorePrefs();
		getWindowDensity();
		findviews();
		setListeners();
	}
	
	/**
	 * Restore SharedPreferences
	 */
	private void restorePrefs() 
	{
		// Mode 0 is MODE_PRIVATE; the current field values are the fallbacks, so a missing key
		// keeps the defaults.
		SharedPreferences settings = getSharedPreferences(PREF_CONFIG, 0);
		m_strImgFormat	= settings.getString(PREF_IMGFMT, m_strImgFormat);
		m_strDefaultDir	= settings.getString(PREF_IMGDIR, m_strDefaultDir);
	}
	
	/**
	 * Save SharedPreferences
	 */
	private void savePrefs() 
	{
		// Called from onPause; each key goes through its own editor and a synchronous commit.
		SharedPreferences settings = getSharedPreferences(PREF_CONFIG, 0);
		settings.edit().putString(PREF_IMGFMT, m_strImgFormat).commit();
		settings.edit().putString(PREF_IMGDIR, m_strDefaultDir).commit();		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{		
		// Refits the surface to the new window using the stored video size; setSize stores the
		// size and returns early while no size is known yet.
		setSize(mVideoWidth, mVideoHeight);
		super.onConfigurationChanged(newConfig);
	};
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// The first resume starts the camera search. Later resumes only restart playback, and a
		// resume while the search still runs starts no second one. The OK button of the failure
		// dialog also sets m_bInited, so a failed search is not retried on resume.
		if(!m_bInited && null == m_initThread)
		{
			initProgressDialog();
		}
		else if(m_bFoundCam && null != m_camurl)
		{
			// Restarts the stream that onPause stopped, using the player built by initVideo.
			m_libvlc.play();
		}
		
	};
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		// A running recording is stopped and its timer cancelled before playback stops; the result
		// message is queued on mHandler and updates the buttons after onPause returns.
		if(m_bFoundCam && null != m_camurl)
		{
			// mHandler is non-null here because releasePlayer clears it only together with
			// m_libvlc, which this test has just checked.
			if(null != m_libvlc && m_libvlc.isPlaying()){
				if(m_bRecording){
					if (m_libvlc.videoRecordStop()) {
						mHandler.sendEmptyMessage(MESSAGE_RECORDSUCCESS);
					} else {
						mHandler.sendEmptyMessage(MESSAGE_RECORDFAILED);
					}
					onStopRecordClick();
				}
				m_libvlc.stop();
			}
		}
		// Saves format and directory even when no camera was found.
		savePrefs();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();	
		// releasePlayer returns at once when no player was ever created.
		releasePlayer();
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		
	} 
    
	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) 
	{
		// Gives LibVLC the new surface and this activity as its IVideoPlayer; before initVideo
		// there is no player and the change is ignored.
		if (m_libvlc != null)
			m_libvlc.attachSurface(surfaceholder.getSurface(), this);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) 
	{
		// Detaches the player from the surface that is going away; without a player nothing is
		// done.
		if (m_libvlc != null)
			m_libvlc.detachSurface();
	}
	
	/**
	 * Stores the full and visible video size and posts MESSAGE_VIDEOSIZE_CHANGED so setSize, which
	 * changes views, runs on the thread of mHandler. A size with zero area is ignored, and nothing
	 * is posted once releasePlayer has cleared mHandler.
	 */
	@Override
	public void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den)
	{
		if (width * height != 0)
		{
			mVideoHeight = height;
			mVideoWidth = width;
			mVideoVisibleHeight = visible_height;
			mVideoVisibleWidth = visible_width;
			if (mHandler != null)
			{
				Message msg = Message.obtain(mHandler, MESSAGE_VIDEOSIZE_CHANGED, width, height);
				msg.sendToTarget();
			}
		}
	}
	
	/**
	 * Arguments for nativePause, sent by setResume and setPause.
	 */
	private static final int LISTEN_RUN 		= 0;
	private static final int LISTEN_PAUSE 		= 1;
	/**
	 * Message codes. The white balance, exposure, color, light and speed codes go to the handler
	 * of the open popup; the record, init, connect, size and listen codes go to WiFiCamHandler.
	 * MESSAGE_AC60, MESSAGE_AC50 and MESSAGE_DC are consecutive, as are MESSAGE_BIN and
	 * MESSAGE_SKIP, because nativeNotify adds the reported value to the first code of each group.
	 */
	private static final int MESSAGE_WB_COLORTEMP 	= 0x21;
	private static final int MESSAGE_WB_TINT 		= 0x22;
	private static final int MESSAGE_TARGET     	= 0x23;
	private static final int MESSAGE_EXP_TIME		= 0x24;
	private static final int MESSAGE_GAIN			= 0x25;
	private static final int MESSAGE_COLOR_HUE		= 0x26;
	private static final int MESSAGE_COLOR_SATURATION	= 0x27;
	private static final int MESSAGE_COLOR_BRIGHTNESS	= 0x28;
	private static final int MESSAGE_COLOR_CONTRAST	= 0x29;
	private static final int MESSAGE_COLOR_GAMMA	= 0x2a;
	private static final int MESSAGE_DEFAULT_EXP 	= 0x2b;
	private static final int MESSAGE_DEFAULT_WB 	= 0x2c;
	private static final int MESSAGE_DEFAULT_COLOR 	= 0x2d;
	private static final int MESSAGE_AUTOWB        	= 0x2e;
	private static final int MESSAGE_AEXPO 			= 0x2f;
	private static final int MESSAGE_LOWLIGHTCOMPENSATION = 0x3e;
	private static final int MESSAGE_SHARPNESS		= 0x3f;
	private static final int MESSAGE_AC60			= 0x30;
	private static final int MESSAGE_AC50			= 0x31;
	private static final int MESSAGE_DC				= 0x32;
	private static final int MESSAGE_BIN			= 0x33;
	private static final int MESSAGE_SKIP			= 0x34;
	private static final int MESSAGE_STARTRECORD	= 0x37;
	private static final int MESSAGE_RECORDSUCCESS	= 0x38;
	private static final int MESSAGE_RECORDFAILED	= 0x39;
	private static final int MESSAGE_INITSUCCESS	= 0x35;
	private static final int MESSAGE_INITFAILED		= 0x36;
	private static final int MESSAGE_CONNECT_FAILED	= 0x3a;
	private static final int MESSAGE_VIDEOSIZE_CHANGED	= 0x3b;
	private static final int MESSAGE_DATAGRAB_FAILED	= 0x3c;
	private static final int MESSAGE_LISTEN_START_SUCCESS	= 0x3d;

	/**
	 * Request code for FileView, checked in onActivityResult.
	 */
	private static final int REQUEST_FILEVIEW			= 1;

	private static final String TAG = "ImageFocus";
	private static final boolean DEBUG = false;	
	
	/**
	 * Tries per parameter query in InitThread; with 500 ms between tries, each query waits about 5
	 * seconds at most.
	 */
	private static final int MAX_TRY_NUM = 10;
	
	/**
	 * Return codes of the native calls; init and startListen succeed when they return SUCCESS, and
	 * nativeNotify treats event 0 with lParam SUCCESS as a successful listen start.
	 */
	public static final int SUCCESS 				= 0;
	public static final int ERROR_CREATE_FAILED     = -1;
	public static final int ERROR_SEND_PACKET_FAILED	= -2;
	public static final int ERROR_NOCAM_FOUND		= -3;
	public static final int ERROR_NONOTIFYDATA		= -4;
	public static final int ERROR_TIMEOUT			= -5;
	
	private static final int DEFAULT_MAX_PROGRESS = 1000;
	
	/**
	 * Smallest surface size, in pixels, that a pinch can shrink the video to.
	 */
	private static final int MIN_VIDEO_WIDHT = 160;
	private static final int MIN_VIDEO_HEIGHT = 90;

	private SurfaceView     m_surfaceView;
    private SurfaceHolder   m_surfaceHolder;
	private LibVLC 			m_libvlc;
	/**
	 * Video size reported by setSurfaceSize; zero before playback and after releasePlayer, which
	 * setSize and getVideoAspectRatio treat as unknown. The visible size is the one used for
	 * snapshots.
	 */
	private int 			mVideoHeight;
	private int 			mVideoWidth;
	private int 			mVideoVisibleHeight;
	private int 			mVideoVisibleWidth;
	/**
	 * Scratch slider position computed from a reported value and compared with the stored one
	 * before the bar is moved.
	 */
	private int             iTempCurPos;

	/**
	 * Runs the camera search off the main thread and reports MESSAGE_INITSUCCESS or
	 * MESSAGE_INITFAILED to mHandler, whose handleMessage then runs on the main thread.
	 */
	private class InitThread extends Thread {

		@Override
		public void run() {
			super.run();
			// connectivityInfo sets m_camurl and m_bFoundCam when the camera answers.
			if (connectivityInfo()) 
			{						//WiFi Connected
				// Each of the three queries is retried every 500 ms, up to MAX_TRY_NUM times,
				// until getValue returns 0; an interrupt during a sleep ends the loop and marks
				// init as failed, and the loops also end if m_bFoundCam turns false.
				boolean berror  = false;
				int iNumTry = 0;
				int iret;
				while(m_bFoundCam && iNumTry < MAX_TRY_NUM){
					iret = getValue(TOUPNAM_PARA_AEXPO);			//AUTOEXPOSURE
					if(iret == 0)
						break;
					else
					{
						try {
							Thread.sleep(500);
							iNumTry++;
						} catch (InterruptedException e) {
							Log.e(TAG, "Error occured!");
							berror = true;
							break;
						}
					}
				}
			
				// The try counter restarts for each query.
				iNumTry = 0;
				while(m_bFoundCam && iNumTry < MAX_TRY_NUM){
					iret = getValue(TOUPNAM_PARA_BINSKIP);			//BINSIP
					if(iret == 0)
						break;
					else
					{
						try {
							Thread.sleep(500);
							iNumTry++;
						} catch (InterruptedException e) {
							Log.e(TAG, "Error occured!");
							berror = true;
							break;
						}
					}
				}

				iNumTry = 0;
				while(m_bFoundCam && iNumTry < MAX_TRY_NUM){
					iret = getValue(TOUPNAM_PARA_HZ);		//AC50/AC60/DC
					if(iret == 0)
						break;
					else
					{
						try {
							Thread.sleep(500);
							iNumTry++;
						} catch (InterruptedException e) {
							Log.e(TAG, "Error occured!");
							berror = true;
							break;
						}
					}
				}

				// Success requires the last query loop to end before MAX_TRY_NUM tries and no
				// interrupt; the listener thread is started before MESSAGE_INITSUCCESS is sent.
				if(iNumTry < MAX_TRY_NUM && !berror)
				{
					if(listenThread == null)
					{
						// m_bFoundCam is copied now; the thread calls startListen only if it was
						// true at this moment.
						listenThread = new ListenThread(m_bFoundCam);
						listenThread.start();
					}
					else
					{
						// An existing thread is started again only when isRunning reports it
						// neither alive nor past a successful startListen.
						if(!listenThread.isRunning())
						{
							listenThread.start();
						}
					}

					mHandler.sendEmptyMessage(MESSAGE_INITSUCCESS);
				}
				else
				{
					Log.d(TAG, "Grab Param Failed!");
					mHandler.sendEmptyMessage(MESSAGE_INITFAILED);
				}
			}
			else{
				// init did not return SUCCESS or the reported URL length was 0.
				mHandler.sendEmptyMessage(MESSAGE_INITFAILED);
			}
		}	
	}
	
	/**
	 * Starts the camera's listener and, once it is up, its notifications. isRunning is true while
	 * the thread runs and, after a successful start, from then on.
	 */
	private class ListenThread extends Thread
	{
		/**
		 * Copy of m_bFoundCam taken when the thread was built.
		 */
		private boolean				m_bFound;
		/**
		 * Volatile so isRunning, called from InitThread, sees the value this thread writes.
		 */
		private volatile boolean	m_bRunning	= false;
		
		public ListenThread(boolean bFound)
		{
			m_bFound	= bFound;
		}
		
		public boolean isRunning()
		{
			return m_bRunning || isAlive();
		}
		
		@Override
		public void run()
		{
			// startNotify is called only after startListen returns SUCCESS, and m_bRunning is set
			// before it.
			if(m_bFound && startListen() == SUCCESS)
			{
				m_bRunning	= true;
				startNotify();
			}
		}
	}
	
	//To solve the problem of 'possible leak' of handler
	//Define a class, accept handler using the weak references
	private static class WiFiCamHandler extends Handler
	{ 
        private WeakReference<ImageFocus> mOwner;
		/**
		 * Built by the field initializer and again by initVideo, both on the main thread, so
		 * messages are handled there and the view changes below are made on it.
		 */
		public WiFiCamHandler(ImageFocus owner)
		{
			mOwner	= new WeakReference<ImageFocus>(owner);
		}
		@Override
		public void handleMessage(Message msg) 
		{
        ImageFocus player		= mOwner.get();

		switch (msg.what) 
		{
            // initParam fills the Param objects that the panels and nativeNotify read, initVideo
            // needs m_camurl from the init thread, and setting m_bInited last makes later resumes
            // only restart playback.
            case MESSAGE_INITSUCCESS:
                {
                    player.m_progressDialog.dismiss();
                    player.initParam();
                    player.initVideo();
                    player.m_bInited	= true;
                }
                break;
            // Shows the non-cancelable dialog whose OK button releases the player.
            case MESSAGE_INITFAILED:
                {
                    player.m_progressDialog.dismiss();
                    player.alertDialogConnectFailed();
                }
                break;
            case MESSAGE_LISTEN_START_SUCCESS:
                {
                    Toast mytoast = Toast.makeText(player.getApplicationContext(), player.getString(R.string.str_listen_start), Toast.LENGTH_SHORT);
                    mytoast.setGravity(Gravity.CENTER, 0, 0);
                    mytoast.show();
                }
                break;
            // m_time is reset before startRecordTimer so the label counts from 00:00:00.
            case MESSAGE_STARTRECORD:
                {
                    player.btn_record.setBackgroundResource(R.drawable.ibstop);
                    player.tv_timer.setVisibility(View.VISIBLE);
                    player.m_time = 0;
                    player.tv_timer.setText(player.getFormatTime(player.m_time));
                    player.startRecordTimer();
                    player.m_bRecording	= true;
                }
                break;
            // Sent after videoRecordStop succeeds, from the record button or onPause; restores the
            // record icon, hides the timer and clears m_bRecording.
            case MESSAGE_RECORDSUCCESS:
                {
                    Log.d(TAG, "MESSAGE_RECORDSUCCESS");
                    player.btn_record.setBackgroundResource(R.drawable.ibrecord);
                    player.m_time	 =	0;
                    player.m_bRecording	= false;
                    player.tv_timer.setText(player.getFormatTime(player.m_time));
                    player.tv_timer.setVisibility(View.GONE);
                    Toast mytoast = Toast.makeText(player.getApplicationContext(), player.getString(R.string.str_recordsave_success), Toast.LENGTH_SHORT);
                    mytoast.setGravity(Gravity.CENTER, 0, 0);
                    mytoast.show();
                }
                break;
            // Sent when starting or stopping a recording fails or throws; resets the same UI as
            // success and shows a failure toast.
            case MESSAGE_RECORDFAILED:
                {
                    Log.d(TAG, "MESSAGE_RECORDFAILED");
                    player.btn_record.setBackgroundResource(R.drawable.ibrecord);
                    player.m_time	 =	0;
                    player.tv_timer.setText(player.getFormatTime(player.m_time));
                    player.tv_timer.setVisibility(View.GONE);
                    player.m_bRecording	= false;
                    Toast mytoast = Toast.makeText(player.getApplicationContext(), player.getString(R.string.str_recordsave_failed), Toast.LENGTH_SHORT);
                    mytoast.setGravity(Gravity.CENTER, 0, 0);
                    mytoast.show();
                }
                break;
            // Returns instead of breaking, so size messages skip the event check below.
            case MESSAGE_VIDEOSIZE_CHANGED:
                {
                    player.setSize(msg.arg1, msg.arg2);
                }
                return;
            // Posted by initVideo when player setup throws; the dialog is shown only while
            // FileView is not in front.
            case MESSAGE_CONNECT_FAILED:
                {
                    if(!player.m_bVisiable)
                        player.alertDialogConnectFailed();
                }
                break;
            default:
                break;
        }

            // Every other message is also checked for an "event" int in its data; a message
            // without data yields an empty Bundle, so getInt returns 0 and the default case
            // applies. Event 265 shows the failure dialog unless FileView is in front, then
            // releases the player.
            switch (msg.getData().getInt("event")) 
            {
                case 265:				//libvlc player event
                    {
                        if(!player.m_bVisiable)
                            player.alertDialogConnectFailed();
                        player.releasePlayer();

                    }
                    break;
                default:
                    break;
            }
		}
	};
	
	/**
	 * Builds a LibVLC player for m_camurl, sets its options, restarts it with this context,
	 * registers mHandler for player events and plays the camera URL as the only entry of the media
	 * list. Runs on the main thread from MESSAGE_INITSUCCESS; any exception is reported as
	 * MESSAGE_CONNECT_FAILED, and a null m_camurl does nothing.
	 */
	private void initVideo()
	{
        if(null != m_camurl)
        {
			releasePlayer();
			// releasePlayer clears mHandler when an earlier player existed; the new one reports to it.
			if(null == mHandler)
				mHandler = new WiFiCamHandler(this);
			
			try
			{
				m_libvlc	= LibVLC.getInstance();
				
				m_libvlc.setSubtitlesEncoding("");
				m_libvlc.setAout(2);							
				m_libvlc.setTimeStretching(true);
				m_libvlc.setChroma("RV32");
				m_libvlc.setVerboseMode(true);
				
				m_libvlc.setNetworkCaching(333);
				LibVLC.restart(this);
				// Registers mHandler with the shared EventHandler; releasePlayer removes it again
				// before dropping the reference.
				EventHandler.getInstance().addHandler(mHandler);
				m_surfaceHolder.setFormat(PixelFormat.RGBX_8888);
				m_surfaceHolder.setKeepScreenOn(true);
				
				// The list is cleared first so index 0 given to playIndex is the camera URL.
				MediaList list = m_libvlc.getMediaList();
				list.clear();
				list.add(new Media(m_libvlc, LibVLC.PathToURI(m_camurl)), false);
				m_libvlc.playIndex(0);					
			}
			catch(Exception e)
			{
				mHandler.sendEmptyMessage(MESSAGE_CONNECT_FAILED);
			}	
	    }	
	}
	
	
	/**
	 * Looks up the views, creates the PopPanels and the timer handler, registers this activity for
	 * surface callbacks and shows the newest saved image on the view button.
	 */
	private void findviews(){
		m_mainActivity			= this;
		
		pp_wb					=new PopPanel();
		pp_exp					=new PopPanel();
		pp_color				=new PopPanel();
		pp_light				=new PopPanel();
		pp_speed				=new PopPanel();
	
		// Created on the main thread, so the timer Runnable updates tv_timer there.
		m_timerHandler			= new Handler();
		
		m_surfaceView	        = (SurfaceView) findViewById(R.id.surface_view);
	    m_surfaceHolder			= m_surfaceView.getHolder(); 
	    m_surfaceHolder.addCallback(this);
		btn_viewpic				= (ImageButton)findViewById(R.id.btn_view);
		// Null when the directory holds no image, in which case the button keeps its layout image.
		m_thumbnails	        = getThumbnails();
		if(null != m_thumbnails)
			btn_viewpic.setImageBitmap(m_thumbnails);
		btn_capture				= (ImageButton)findViewById(R.id.btn_capture);
		btn_record				= (ImageButton)findViewById(R.id.btn_record);
		btn_change				= (ImageButton)findViewById(R.id.btn_change);
		tv_timer				= (TextView)findViewById(R.id.text_mode);
		m_linearLayout_ConBar	= (LinearLayout)findViewById(R.id.controlbar);

		btn_wb					=(ImageView)findViewById(R.id.btn_wb);	
		btn_exp					=(ImageView)findViewById(R.id.btn_exposure);
		btn_color				=(ImageView)findViewById(R.id.btn_colorset);
		btn_light				=(ImageView)findViewById(R.id.btn_light);
		btn_speed				=(ImageView)findViewById(R.id.btn_speed);
		pp_wb.iv_arrow			=(ImageView)findViewById(R.id.arrow_wb);
		pp_exp.iv_arrow			=(ImageView)findViewById(R.id.arrow_exposure);
		pp_color.iv_arrow		=(ImageView)findViewById(R.id.arrow_colorsetting);
		pp_light.iv_arrow		=(ImageView)findViewById(R.id.arrow_light);
		pp_speed.iv_arrow		=(ImageView)findViewById(R.id.arrow_speed);
	}
	
	
	/**
	 * The listener fields are assigned at construction, so they exist by the time onCreate calls
	 * this.
	 */
	private void setListeners(){
		btn_viewpic.setOnClickListener(onBtnViewClicked);
		btn_capture.setOnClickListener(onBtnCaptureClicked);
		btn_record.setOnClickListener(onBtnRecordClicked);
		btn_change.setOnClickListener(onBtnChangeClicked);
		btn_wb.setOnClickListener(onBtnWBSettingClicked);
		btn_exp.setOnClickListener(onBtnExpSettingClicked);
		btn_color.setOnClickListener(onBtnColorSettingClicked);
		btn_light.setOnClickListener(onBtnLightClicked);
		btn_speed.setOnClickListener(onBtnSpeedClicked);
	}
	
	/**
	 * Read the parameter ranges and defaults from the camera
	 */
	private void initParam()
	{
		// Every Param is built the same way: range, default and adjustability from the native
		// getters, current value set to the default, fcoef as a thousandth of the range so the
		// 0..1000 sliders span it, and the slider position from calcuPos. For imin 0 and imax
		// 2000, fcoef is 2.0 and a default of 500 gives position 250.
		m_exptime		= new Param();
		m_temp			= new Param();
		m_tint			= new Param();
		m_gain			= new Param();
		m_target		= new Param();
		m_hue			= new Param();
		m_saturation	= new Param();
		m_brightness	= new Param();
		m_contrast		= new Param();
		m_gamma			= new Param();
		
		m_exptime.imin		= getParamMin(TOUPNAM_PARA_EXPOTIME);
		m_exptime.imax		= getParamMax(TOUPNAM_PARA_EXPOTIME);
		m_exptime.idefault	= getParamDefault(TOUPNAM_PARA_EXPOTIME);
		m_exptime.bisAble	= getParamisAble(TOUPNAM_PARA_EXPOTIME) == 0;
		m_exptime.icurValue	= m_exptime.idefault;
		// fcoef is 0 when imax equals imin; calcuPos then divides by zero, and a value at imin
		// gives NaN, which the int cast turns into 0.
		m_exptime.fcoef		= (m_exptime.imax - m_exptime.imin)/1000f;
		m_exptime.icurPos	= calcuPos(m_exptime);
		
		m_gain.imin			= getParamMin(TOUPNAM_PARA_AGAIN);
		m_gain.imax			= getParamMax(TOUPNAM_PARA_AGAIN);
		m_gain.idefault		= getParamDefault(TOUPNAM_PARA_AGAIN);
		m_gain.bisAble		= getParamisAble(TOUPNAM_PARA_AGAIN) == 0;
		m_gain.icurValue	= m_gain.idefault;
		m_gain.fcoef		= (m_gain.imax - m_gain.imin)/1000f;
		m_gain.icurPos		= calcuPos(m_gain);
		
		m_target.imin		= getParamMin(TOUPNAM_PARA_AEXPOTARGET);
		m_target.imax		= getParamMax(TOUPNAM_PARA_AEXPOTARGET);
		m_target.idefault	= getParamDefault(TOUPNAM_PARA_AEXPOTARGET);
		m_target.bisAble	= getParamisAble(TOUPNAM_PARA_AEXPOTARGET) == 0;
		m_target.icurValue	= m_target.idefault;
		m_target.fcoef		= (m_target.imax - m_target.imin)/1000f;
		m_target.icurPos	= calcuPos(m_target);
		
		m_temp.imin			= getParamMin(TOUPNAM_PARA_TEMP);
		m_temp.imax			= getParamMax(TOUPNAM_PARA_TEMP);
		m_temp.idefault		= getParamDefault(TOUPNAM_PARA_TEMP);
		m_temp.bisAble		= getParamisAble(TOUPNAM_PARA_TEMP) == 0;
		m_temp.icurValue	= m_temp.idefault;
		m_temp.fcoef		= (m_temp.imax - m_temp.imin)/1000f;
		m_temp.icurPos		= calcuPos(m_temp);
		
		m_tint.imin			= getParamMin(TOUPNAM_PARA_TINT);
		m_tint.imax			= getParamMax(TOUPNAM_PARA_TINT);
		m_tint.idefault		= getParamDefault(TOUPNAM_PARA_TINT);
		m_tint.bisAble		= getParamisAble(TOUPNAM_PARA_TINT) == 0;
		m_tint.icurValue	= m_tint.idefault;
		m_tint.fcoef		= (m_tint.imax - m_tint.imin)/1000f;
		m_tint.icurPos		= calcuPos(m_tint);
		
		// When tint cannot be adjusted, the auto white balance and low-light states are also
		// queried; nativeNotify updates m_bAutoWB and m_bLowLight only in that same case, and the
		// return values here are not used.
		if(!m_tint.bisAble)
		{
			getValue(TOUPNAM_PARA_AWB);
			getValue(TOUPNAM_PARA_LOWLIGHTCOMPENSATION);
		}
		
		m_hue.imin			= getParamMin(TOUPNAM_PARA_HUE);
		m_hue.imax			= getParamMax(TOUPNAM_PARA_HUE);
		m_hue.idefault		= getParamDefault(TOUPNAM_PARA_HUE);
		m_hue.bisAble		= getParamisAble(TOUPNAM_PARA_HUE) == 0;
		m_hue.icurValue		= m_hue.idefault;
		m_hue.fcoef			= (m_hue.imax - m_hue.imin)/1000f;
		m_hue.icurPos		= calcuPos(m_hue);
		
		m_saturation.imin		= getParamMin(TOUPNAM_PARA_SATURATION);
		m_saturation.imax		= getParamMax(TOUPNAM_PARA_SATURATION);
		m_saturation.idefault	= getParamDefault(TOUPNAM_PARA_SATURATION);
		m_saturation.bisAble	= getParamisAble(TOUPNAM_PARA_SATURATION) == 0;
		m_saturation.icurValue	= m_saturation.idefault;
		m_saturation.fcoef		= (m_saturation.imax - m_saturation.imin)/1000f;
		m_saturation.icurPos	= calcuPos(m_saturation);
		
		m_brightness.imin		= getParamMin(TOUPNAM_PARA_BRIGHTNESS);
		m_brightness.imax		= getParamMax(TOUPNAM_PARA_BRIGHTNESS);
		m_brightness.idefault	= getParamDefault(TOUPNAM_PARA_BRIGHTNESS);
		m_brightness.bisAble	= getParamisAble(TOUPNAM_PARA_BRIGHTNESS) == 0;
		m_brightness.icurValue	= m_brightness.idefault;
		m_brightness.fcoef		= (m_brightness.imax - m_brightness.imin)/1000f;
		m_brightness.icurPos	= calcuPos(m_brightness);
		
		m_contrast.imin			= getParamMin(TOUPNAM_PARA_CONTRAST);
		m_contrast.imax			= getParamMax(TOUPNAM_PARA_CONTRAST);
		m_contrast.idefault		= getParamDefault(TOUPNAM_PARA_CONTRAST);
		m_contrast.bisAble		= getParamisAble(TOUPNAM_PARA_CONTRAST) == 0;
		m_contrast.icurValue	= m_contrast.idefault;
		m_contrast.fcoef		= (m_contrast.imax - m_contrast.imin)/1000f;
		m_contrast.icurPos		= calcuPos(m_contrast);
		
		m_gamma.imin		= getParamMin(TOUPNAM_PARA_GAMMA);
		m_gamma.imax		= getParamMax(TOUPNAM_PARA_GAMMA);
		m_gamma.idefault	= getParamDefault(TOUPNAM_PARA_GAMMA);
		m_gamma.bisAble		= getParamisAble(TOUPNAM_PARA_GAMMA) == 0;
		m_gamma.icurValue	= m_gamma.idefault;
		m_gamma.fcoef		= (m_gamma.imax - m_gamma.imin)/1000f;
		m_gamma.icurPos		= calcuPos(m_gamma);
	}
	
	/**
	 * Scale the popup and thumbnail sizes by the screen density
	 */
	private void getWindowDensity()
	{
		// Each scaled size is truncated to int; at density 1.5 the thumbnail size 30 becomes 45.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		m_iPopWidth			= (int) (m_iPopWidth * metric.density);
		m_iPopLeft			= (int) (m_iPopLeft * metric.density);
		m_iThunbnailsSize	= (int) (m_iThunbnailsSize * metric.density);
	}
	
	/**
	 * Processing ViewImage-event
	 */
	private View.OnClickListener onBtnViewClicked = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Blocked while a popup is open or a recording runs; m_bVisiable is set so connection
			// failure dialogs wait until FileView returns.
			if(!m_bPupVisible && !m_bRecording)
			{
		        Intent file_Intent = new Intent(ImageFocus.this, FileView.class);
		        file_Intent.putExtra("ROOT_DIR", m_strDefaultDir);
		        file_Intent.putExtra("IMG_FMT", m_strImgFormat);
		        startActivityForResult(file_Intent,REQUEST_FILEVIEW); 
		        m_bVisiable = true;
			}
		}
	};
	
	
	/**
	 * Processing Capture-event
	 */
	private View.OnClickListener onBtnCaptureClicked = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Needs a valid surface, a found camera and running playback.
			if (isValid() && m_bFoundCam && isPlaying()) {
				try {
					// The name uses a timestamp to the second plus the configured extension; the
					// save directory is created if missing.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		            String strDate = dateFormat.format(new Date());  
					String imgFileName = "img_"+strDate+"."+m_strImgFormat;				//file name
					
					File file  = new File(m_strDefaultDir);  
					if (!file.exists()){ 
						file.mkdir();   
					} 
					
					String imgFilePath	= m_strDefaultDir+File.separator+imgFileName; 
					File file1  = new File(imgFilePath); 
					// The snapshot is taken at the visible video size from setSurfaceSize; on
					// success the new file becomes the thumbnail, on failure a toast names the
					// file.
					if(m_libvlc.takeSnapShot(imgFilePath, getVideoWidth(), getVideoHeight()))
					{
						// Null when the extension is not an image type, which leaves the old
						// thumbnail.
						m_thumbnails	= getThumbnails(file1);
						if(null != m_thumbnails){
							btn_viewpic.setImageBitmap(m_thumbnails);
						}
					}
					else
					{
						Toast mytoast = Toast.makeText(getApplicationContext(), imgFileName +"\t" + getString(R.string.str_picsave_failed), Toast.LENGTH_SHORT);
						mytoast.setGravity(Gravity.CENTER, 0, 0);
						mytoast.show();
					}
				} catch (Exception e) {
					// Any exception from the file or snapshot calls ends in a generic failure
					// toast.
					Toast mytoast = Toast.makeText(getApplicationContext(), getString(R.string.str_picsave_failed), Toast.LENGTH_SHORT);
					mytoast.setGravity(Gravity.CENTER, 0, 0);
					mytoast.show();
				} 
			}
		}
	};
	
	/**
	 * Processing Record-event
	 */
	private View.OnClickListener onBtnRecordClicked = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if (isValid() && m_bFoundCam && isPlaying()) {
				try {
                    // The same button stops a running recording: the result message updates the UI
                    // and onStopRecordClick cancels the timer.
                    if(m_libvlc.videoIsRecording()){
                        if (m_libvlc.videoRecordStop()) {
                            mHandler.sendEmptyMessage(MESSAGE_RECORDSUCCESS);
                        } else {
                            mHandler.sendEmptyMessage(MESSAGE_RECORDFAILED);
                        }
                        onStopRecordClick();
                    }

                    else{
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		                String strDate = dateFormat.format(new Date());  
		                // No extension is added; the path is handed to videoRecordStart as is.
		                String videoFileName = "video_"+strDate;				//video file name
		                File file  = new File(m_strDefaultDir); 			//target directory
						if (!file.exists()){ 
							file.mkdir();   
						} 	                
		                m_videoFilePath = m_strDefaultDir+File.separator+videoFileName;
						
		                // The UI switches to recording only after videoRecordStart reports
		                // success.
		                if(m_libvlc.videoRecordStart(m_videoFilePath)){
							mHandler.sendEmptyMessage(MESSAGE_STARTRECORD);
						}
		                else
		                	mHandler.sendEmptyMessage(MESSAGE_RECORDFAILED);
                    }
				} catch (Exception e) {
					mHandler.sendEmptyMessage(MESSAGE_RECORDFAILED);
				}  
			}		
		}
	};
	
	
	private View.OnClickListener onBtnChangeClicked = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The mode switch is ignored while recording, so the record button stays visible until
			// the recording stops.
			if(!m_bRecording){
				if(m_bCapture)
				{
					btn_change.setBackgroundResource(R.drawable.control_mode_record);
					m_bCapture	= false;
					btn_capture.setVisibility(View.GONE);
					btn_record.setVisibility(View.VISIBLE);
				}
				else
				{
					btn_change.setBackgroundResource(R.drawable.control_mode_capture);
					m_bCapture	= true;
					btn_record.setVisibility(View.GONE);
					btn_capture.setVisibility(View.VISIBLE);
				}
			}
		}
		
	};
	
	
	/**
	 * WhiteBalance Setting
	 */
	private View.OnClickListener onBtnWBSettingClicked = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// The dismiss listener nulls pp_wb.pw, so the toggle takes its create branch and pw is
			// set when shown. The y offset is minus a sixth of the control bar height, less 20:
			// for a 600-pixel bar it is -120.
			if(!m_bPupVisible){
               getWBPopupWindow();
               pp_wb.pw.showAtLocation((View)ImageFocus.this.findViewById(R.id.controlbar), Gravity.RIGHT, m_iPopLeft, m_linearLayout_ConBar.getHeight()*(-1)/6-20);
			    pp_wb.iv_arrow.setVisibility(View.VISIBLE);
			}
		
		}
	};
	
	
	
	/**
	 * Initial ShowWhiteBalance
	 */
	@SuppressLint("HandlerLeak")
	protected void initWBPopupWindow() {			
		// Obtain the popup Window view
		View popupWind_view = getLayoutInflater().inflate(R.layout.panel_wb, null, false);
		// Set the information of the popup Window props
		pp_wb.pw = new PopupWindow(popupWind_view, m_iPopWidth, 500, true);
		// The popup is created focusable with a height of 500, which setHeight then replaces with
		// WRAP_CONTENT.
		pp_wb.pw.setHeight(LayoutParams.WRAP_CONTENT);
		pp_wb.pw.setAnimationStyle(R.style.MyAnimation);		
		pp_wb.pw.setOutsideTouchable(true);
		pp_wb.pw.setBackgroundDrawable(new BitmapDrawable());
		// The dismiss listener resets the shared popup state however the popup closes, including a
		// touch outside it.
		pp_wb.pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				m_bPupVisible=false;
				pp_wb.pw=null;
				m_notifyHandler=null; 
				pp_wb.iv_arrow.setVisibility(View.GONE);
			}
		});
		
		// Obtain the data in popup Window
			final TextView tv_temp_value = (TextView) popupWind_view.findViewById(R.id.tv_ct_value);
			final TextView tv_tint_value = (TextView) popupWind_view.findViewById(R.id.tv_tint_value);
	        final SeekBar sb_temp = (SeekBar) popupWind_view.findViewById(R.id.control_ctbar);
	        final SeekBar sb_tint = (SeekBar) popupWind_view.findViewById(R.id.control_tintbar);
	        final ImageButton btn_wb = (ImageButton) popupWind_view.findViewById(R.id.btn_ct);
	        final ImageButton btn_default_wb = (ImageButton) popupWind_view.findViewById(R.id.btn_default_wb);
	        final CheckBox cb_autowb = (CheckBox)popupWind_view.findViewById(R.id.check_autowb);		
			//receive message 
			Handler wbhandler = new Handler(){
				@Override
				public void handleMessage(Message msg)
				{	
					// Built on the main thread during the click, so slider and notification
					// messages both run there. While the user holds a slider, a temperature or
					// tint message sends the value the listener computed to the camera; otherwise
					// it applies the reported DATA, clamped to imin..imax so the position stays
					// within 0..1000.
					super.handleMessage(msg);
					Bundle data = msg.getData();
					
					switch(msg.what)
					{
					case MESSAGE_WB_COLORTEMP:
						if(m_bTouched)
						{
							setValue(TOUPNAM_PARA_TEMP,m_temp.icurValue);
							tv_temp_value.setText(String.valueOf(m_temp.icurValue));
						}
						else
						{
							if(data.getBoolean("NOTIFY"))
							{
								m_temp.icurValue = data.getInt("DATA");
								if(m_temp.icurValue > m_temp.imax)						//clamp to range
								{
									m_temp.icurValue = m_temp.imax;
								}
								if(m_temp.icurValue < m_temp.imin)
								{
									m_temp.icurValue = m_temp.imin;
								}
								
								// The bar and label move only when the position changes: with
								// fcoef 5.0, reported values 600 and 603 both map to position 100,
								// so the second changes nothing. setProgress fires
								// onProgressChanged, which does nothing while m_bTouched is false,
								// so the value is not sent back.
								iTempCurPos = calcuPos(m_temp);
								if(m_temp.icurPos != iTempCurPos)
								{
									m_temp.icurPos = iTempCurPos;
									sb_temp.setProgress(m_temp.icurPos);
									tv_temp_value.setText(String.valueOf(m_temp.icurValue));
								}
							}
						}
					
						break;
					case MESSAGE_WB_TINT:
						if(m_bTouched)
						{
							setValue(TOUPNAM_PARA_TINT,m_tint.icurValue);
							tv_tint_value.setText(String.valueOf(m_tint.icurValue));
						}
						else
						{
							if(data.getBoolean("NOTIFY"))
							{
								m_tint.icurValue = data.getInt("DATA");
								if(m_tint.icurValue > m_tint.imax)						//clamp to range
								{
									m_tint.icurValue = m_tint.imax;
								}
								if(m_tint.icurValue < m_tint.imin)
								{
									m_tint.icurValue = m_tint.imin;
								}
								
								iTempCurPos = calcuPos(m_tint);
								if(m_tint.icurPos != iTempCurPos)
								{
									m_tint.icurPos = iTempCurPos;
									sb_tint.setProgress(m_tint.icurPos);
									tv_tint_value.setText(String.valueOf(m_tint.icurValue));
								}
							}
						}
					
						break;
					// Applies the auto white balance state nativeNotify stored; the temperature
					// bar is usable only when it is off.
					case MESSAGE_AUTOWB:
								
						if(data.getBoolean("NOTIFY"))
						{
							cb_autowb.setChecked(m_bAutoWB);
							sb_temp.setEnabled(!m_bAutoWB);
						}

						break;
					}			
				}
			};
			// nativeNotify posts to this handler only while pp_wb.pw is showing.
			m_notifyHandler = wbhandler;
			
		// See if there are properties and add listening
			if(m_bFoundCam && isPlaying())
			{
				// The auto box is usable only when tint is not adjustable, the white balance
				// button only when it is.
				cb_autowb.setChecked(m_bAutoWB && !m_tint.bisAble);
				cb_autowb.setEnabled(!m_tint.bisAble);
				sb_temp.setEnabled(m_temp.bisAble &&!m_bAutoWB);
				sb_tint.setEnabled(m_tint.bisAble);
				// SeekBar for Temp
				if(m_temp.bisAble)
				{
					// Bars run 0..1000, matching the thousandth steps of fcoef.
					sb_temp.setMax(1000);
					m_temp.icurPos = calcuPos(m_temp);
					sb_temp.setProgress(m_temp.icurPos);
					tv_temp_value.setText(String.valueOf(m_temp.icurValue));			//progress=(icur-imin)/icoef
				}
				
				// SeekBar for Tint
				if(m_tint.bisAble)
				{
					sb_tint.setMax(1000);
					m_tint.icurPos = calcuPos(m_tint);
					sb_tint.setProgress(m_tint.icurPos);
					tv_tint_value.setText(String.valueOf(m_tint.icurValue));
				}
				btn_wb.setEnabled(m_tint.bisAble);
			
			}else				//No Device Find Or Video Not Start
			{
				// Without a camera or playback every control is disabled, but the bars still get
				// their maximum of 1000.
				cb_autowb.setChecked(false);
				cb_autowb.setEnabled(false);
				sb_temp.setMax(1000);
				sb_temp.setEnabled(false);
				sb_tint.setMax(1000);
				sb_tint.setEnabled(false);
				btn_wb.setEnabled(false);
				btn_default_wb.setEnabled(false);
			}
				
			// Pressing the thumb calls setPause; each progress change converts the position with
			// posToValue and asks wbhandler to send it; releasing calls setResume.
			sb_temp.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
			{
				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
					setResume();
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{
					setPause();
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					// Tests m_bTouched rather than fromUser, so setProgress calls made for
					// notifications are not echoed to the camera.
					if(m_bTouched)
					{
						m_temp.icurPos = progress;
						m_temp.icurValue = posToValue(m_temp);
						wbhandler.sendEmptyMessage(MESSAGE_WB_COLORTEMP); 
					}
				}
			});
			
			sb_tint.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
			{
				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
					setResume();
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{
					setPause();
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					if(m_bTouched)
					{
						m_tint.icurPos = progress;
						m_tint.icurValue = posToValue(m_tint);
						wbhandler.sendEmptyMessage(MESSAGE_WB_TINT);
					}
				}
			});
			
				//WhiteBalance 
			cb_autowb.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// m_bAutoWB changes only when setValue returns the requested state, 1 to
					// enable and 0 to disable; otherwise the flag and the temperature bar keep
					// their state while the box shows the new check.
					int iRet = 0;
					if(cb_autowb.isChecked())
					{
						iRet = setValue(TOUPNAM_PARA_AWB,1);
						if(1 == iRet)							//autowhitebalance enable
						{
							m_bAutoWB = true;
							sb_temp.setEnabled(!m_bAutoWB);
						}
					}
					else
					{
						iRet = setValue(TOUPNAM_PARA_AWB,0);
						if(0 == iRet)
						{
							m_bAutoWB = false;
							sb_temp.setEnabled(!m_bAutoWB);
						}
					}
				}
			});
			
			// m_bTouched stays true and listening paused while the button is held; returning false
			// lets the button still handle the touch and produce its click.
			btn_wb.setOnTouchListener(new OnTouchListener()
			{
				
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN) 
					{
						setPause();
			        }
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						setResume();
					}
					return false;
				}
			});
			btn_wb.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Requests auto white balance; this button is enabled only when tint is
					// adjustable.
					setValue(TOUPNAM_PARA_AWB,1);		
				}
			});
			
			btn_default_wb.setOnTouchListener(new OnTouchListener()
			{
				
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN) 
					{
						setPause();
			        }
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						setResume();
					}
					return false;
				}
			});
			btn_default_wb.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Only parameters whose bar is enabled are reset to their defaults; with tint
					// not adjustable, auto white balance is also requested and the box checked
					// before the result is known.
					if(sb_temp.isEnabled())
					{
						setValue(TOUPNAM_PARA_TEMP,m_temp.idefault);
					}
					if(sb_tint.isEnabled())
					{
						setValue(TOUPNAM_PARA_TINT,m_tint.idefault);
					}

					if(!m_tint.bisAble)
					{
						cb_autowb.setChecked(true);
						int iRet = setValue(TOUPNAM_PARA_AWB,1);
						if(1 == iRet)							//autowhitebalance enable
						{
							m_bAutoWB = true;
							sb_temp.setEnabled(!m_bAutoWB);
						}
					}
				}
			});

	}
	
	//Show or dismiss the popup window
		private void getWBPopupWindow() {
			// Toggles the panel: an existing popup is dismissed and its state reset, otherwise a
			// new one is built and m_bPupVisible set before the caller shows it.
			if(null != pp_wb.pw) 
			{
				m_bPupVisible = false;
				pp_wb.pw.dismiss();
				m_notifyHandler=null;
				pp_wb.iv_arrow.setVisibility(View.GONE);
			} 
			else 
			{
				m_bPupVisible = true;
				initWBPopupWindow();
			}
		}
	
	/**
	 * Exposure Setting
	 */
	private View.OnClickListener onBtnExpSettingClicked = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// The exposure popup is shown with no vertical offset.
			if(!m_bPupVisible){
               getExpPopupWindow();
               pp_exp.pw.showAtLocation((View)ImageFocus.this.findViewById(R.id.controlbar), Gravity.RIGHT, m_iPopLeft, 0);
			   pp_exp.iv_arrow.setVisibility(View.VISIBLE);
			}
		
		}
	};
	
	
	
	/**
	 * Initial Exposure
	 */
	@SuppressLint("HandlerLeak")
	protected void initExpPopupWindow() {			
		// Obtain the popup Window view
		View popupWIndow_view = getLayoutInflater().inflate(R.layout.panel_exp, null, false);
		// Set the information of the popup Window props
		pp_exp.pw = new PopupWindow(popupWIndow_view, m_iPopWidth, 650, true);
		
		// As for white balance, the constructor height of 650 is replaced by WRAP_CONTENT.
		pp_exp.pw.setHeight(LayoutParams.WRAP_CONTENT);
		pp_exp.pw.setAnimationStyle(R.style.MyAnimation);		
		pp_exp.pw.setOutsideTouchable(true);
		pp_exp.pw.setBackgroundDrawable(new BitmapDrawable());
		pp_exp.pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				m_bPupVisible=false;
				pp_exp.pw=null;
				m_notifyHandler=null; 
				pp_exp.iv_arrow.setVisibility(View.GONE);
			}
		});
		
		// Post data in popup Window
		final TextView tv_exp_target = (TextView) popupWIndow_view.findViewById(R.id.tv_exp_value);
		final TextView tv_exptime_value = (TextView) popupWIndow_view.findViewById(R.id.tv_exptime_value);
		final TextView tv_gain_value = (TextView) popupWIndow_view.findViewById(R.id.tv_gain_value);
        final SeekBar sb_target = (SeekBar) popupWIndow_view.findViewById(R.id.control_expbar);
        final SeekBar sb_exp_time = (SeekBar) popupWIndow_view.findViewById(R.id.control_exptimebar);
        final SeekBar sb_gain = (SeekBar) popupWIndow_view.findViewById(R.id.control_gainbar);
        final CheckBox cb_autoexp = (CheckBox)popupWIndow_view.findViewById(R.id.check_autoexp);
        final CheckBox cb_lowlight = (CheckBox)popupWIndow_view.findViewById(R.id.check_lowlight);
        final ImageButton btn_default = (ImageButton) popupWIndow_view.findViewById(R.id.btn_default_exp);
        //receive message 
        Handler exphandler = new Handler(){
			@Override
			public void handleMessage(Message msg)
			{	
				super.handleMessage(msg);
				Bundle data = msg.getData();
				// Target, time and gain follow the white balance pattern: send the held slider
				// value, or apply a reported value clamped to the range and move the bar only when
				// its position changes.
				switch(msg.what)
				{
				case MESSAGE_TARGET:
					if(m_bTouched)
					{
						setValue(TOUPNAM_PARA_AEXPOTARGET,m_target.icurValue);
						tv_exp_target.setText(String.valueOf(m_target.icurValue));
					}
					else
					{
						if(data.getBoolean("NOTIFY"))
						{
							m_target.icurValue = data.getInt("DATA");
							if(m_target.icurValue > m_target.imax)						//clamp to range
							{
								m_target.icurValue = m_target.imax;
							}
							if(m_target.icurValue < m_target.imin)
							{
								m_target.icurValue = m_target.imin;
							}
							
							iTempCurPos = calcuPos(m_target);
							if(m_target.icurPos != iTempCurPos)
							{
								m_target.icurPos = iTempCurPos;
								sb_target.setProgress(m_target.icurPos);
								tv_exp_target.setText(String.valueOf(m_target.icurValue));
							}
						}
					}
					break;
				case MESSAGE_EXP_TIME:

					if(m_bTouched)
					{
						setValue(TOUPNAM_PARA_EXPOTIME,m_exptime.icurValue);
						// Exposure time is shown divided by 1000 with an "ms" suffix: 12500 shows
						// as 12.5ms.
						tv_exptime_value.setText(String.valueOf(m_exptime.icurValue/1000f)+"ms");
					}
					else
					{
						if(data.getBoolean("NOTIFY"))
						{
							m_exptime.icurValue = data.getInt("DATA");
							if(m_exptime.icurValue > m_exptime.imax)						//clamp to range
							{
								m_exptime.icurValue = m_exptime.imax;
							}
							if(m_exptime.icurValue < m_exptime.imin)
							{
								m_exptime.icurValue = m_exptime.imin;
							}
							
							iTempCurPos = calcuPos(m_exptime);
							if(m_exptime.icurPos != iTempCurPos)
							{
								m_exptime.icurPos = iTempCurPos;
								sb_exp_time.setProgress(m_exptime.icurPos);
								tv_exptime_value.setText(String.valueOf(m_exptime.icurValue/1000f)+"ms");
							}
						}
					}
					break;
				case MESSAGE_GAIN:
					if(m_bTouched)
					{
						setValue(TOUPNAM_PARA_AGAIN,m_gain.icurValue);
						// Gain is shown divided by 100: 150 shows as 1.5.
						tv_gain_value.setText(String.valueOf(m_gain.icurValue/100f));
					}
					else
					{
						if(data.getBoolean("NOTIFY"))
						{
							m_gain.icurValue = data.getInt("DATA");
							if(m_gain.icurValue > m_gain.imax)						//clamp to range
							{
								m_gain.icurValue = m_gain.imax;
							}
							if(m_gain.icurValue < m_gain.imin)
							{
								m_gain.icurValue = m_gain.imin;
							}
							
							iTempCurPos = calcuPos(m_gain);
							if(m_gain.icurPos != iTempCurPos)
							{
								m_gain.icurPos = iTempCurPos;
								sb_gain.setProgress(m_gain.icurPos);
								tv_gain_value.setText(String.valueOf(m_gain.icurValue/100f));
							}
						}
					}
					break;
				case MESSAGE_DEFAULT_EXP:
					tv_exp_target.setText(String.valueOf(m_target.idefault));
					tv_exptime_value.setText(String.valueOf(m_exptime.idefault/1000f)+"ms");
					tv_gain_value.setText(String.valueOf(m_gain.idefault/100f));
					
					break;
				// Auto exposure enables the target bar only when tint is adjustable and the
				// low-light box only when it is not, and disables the time and gain bars.
				case MESSAGE_AEXPO:

					if(data.getBoolean("NOTIFY"))
					{
						cb_autoexp.setChecked(m_bAutoExp);
						cb_lowlight.setEnabled(m_bAutoExp &&(!m_tint.bisAble));
						sb_target.setEnabled(m_bAutoExp && m_tint.bisAble);
						sb_exp_time.setEnabled(!m_bAutoExp);
						sb_gain.setEnabled(!m_bAutoExp);
					}
										
					break;
				// nativeNotify sends this only when tint is not adjustable.
				case MESSAGE_LOWLIGHTCOMPENSATION:
					if(data.getBoolean("NOTIFY"))
					{
						cb_lowlight.setChecked(m_bLowLight);
					}
					
					break;
				}			
			}
        };
        m_notifyHandler = exphandler;
        

		// See if there are properties and add listening
		if(m_bFoundCam && isPlaying())
		{		
			cb_autoexp.setChecked(m_bAutoExp);
			cb_lowlight.setEnabled(m_bAutoExp && (!m_tint.bisAble));
			// The low-light box shows checked only when tint is not adjustable, the only case in
			// which m_bLowLight is tracked.
			cb_lowlight.setChecked(m_bLowLight && (!m_tint.bisAble));
			sb_target.setEnabled(m_bAutoExp && m_tint.bisAble);
			sb_exp_time.setEnabled(!m_bAutoExp);
			sb_gain.setEnabled(!m_bAutoExp);
			// SeekBar for Expotime
			if(m_target.bisAble)
			{
				// Each exposure bar is set up only when its parameter is adjustable; otherwise
				// setMax and setProgress are not called for it here.
				sb_target.setMax(1000);
				m_target.icurPos = calcuPos(m_target);			//  (icur-imin)/icoef
				sb_target.setProgress(m_target.icurPos);
				tv_exp_target.setText(String.valueOf(m_target.icurValue));
			}
			if(m_exptime.bisAble)
			{
				sb_exp_time.setMax(1000);
				m_exptime.icurPos = calcuPos(m_exptime);			//  (icur-imin)/icoef
				sb_exp_time.setProgress(m_exptime.icurPos);
				tv_exptime_value.setText(String.valueOf(m_exptime.icurValue/1000f)+"ms");
			}
			
			// SeekBar for Gain
			if(m_gain.bisAble)
			{
				sb_gain.setMax(1000);
				m_gain.icurPos = calcuPos(m_gain);
				sb_gain.setProgress(m_gain.icurPos);
				tv_gain_value.setText(String.valueOf(m_gain.icurValue/100f));			//progress=(icur-imin)/icoef
			}
				
		}
		else			//No Device Find Or Video Not Start
		{
			cb_autoexp.setEnabled(false);
			cb_lowlight.setEnabled(false);
			sb_target.setEnabled(false);
			sb_target.setMax(1000);
			sb_exp_time.setEnabled(false);
			sb_exp_time.setMax(1000);
			sb_gain.setEnabled(false);
			sb_gain.setMax(1000);
			btn_default.setEnabled(false);	
		}
		
		// Same press, move and release flow as the white balance bars; moves become
		// MESSAGE_TARGET, MESSAGE_EXP_TIME and MESSAGE_GAIN on exphandler.
		sb_target.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
			@Override
			public void onStopTrackingTouch(SeekBar seekBar){
				setResume();
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				setPause();
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				if(m_bTouched)
				{
					m_target.icurPos = progress;
					m_target.icurValue = posToValue(m_target);
					exphandler.sendEmptyMessage(MESSAGE_TARGET);
				}
			}			
		});
		
		sb_exp_time.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				setResume();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				setPause();
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				if(m_bTouched)
				{
					m_exptime.icurPos = progress;
					m_exptime.icurValue = posToValue(m_exptime);
					exphandler.sendEmptyMessage(MESSAGE_EXP_TIME);
				}
			}
		});
		
		sb_gain.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				setResume();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				setPause();
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				if(m_bTouched)
				{
					m_gain.icurPos = progress;
					m_gain.icurValue = posToValue(m_gain);
					exphandler.sendEmptyMessage(MESSAGE_GAIN);
				}
			}
		});
		
			//AutoExposure
		cb_autoexp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// m_bAutoExp changes only when setValue returns the requested state, and then the
				// three bars are re-enabled to match it.
				int iRet = 0;
				if(cb_autoexp.isChecked())
				{
					iRet	= setValue(TOUPNAM_PARA_AEXPO,1);
					if(1 == iRet)
					{
						m_bAutoExp	= true;
						sb_target.setEnabled(m_bAutoExp && m_tint.bisAble);
						sb_exp_time.setEnabled(!m_bAutoExp);
						sb_gain.setEnabled(!m_bAutoExp);
					}

				}
				else
				{
					iRet	= setValue(TOUPNAM_PARA_AEXPO,0);
					if(0 == iRet)
					{
						m_bAutoExp	= false;
						sb_target.setEnabled(m_bAutoExp && m_tint.bisAble);
						sb_exp_time.setEnabled(!m_bAutoExp);
						sb_gain.setEnabled(!m_bAutoExp);
					}
				}
			}
		});

		//LowLight Compensotion
		cb_lowlight.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The result of setValue is ignored; when tint is not adjustable the new state
				// comes back through nativeNotify as MESSAGE_LOWLIGHTCOMPENSATION.
				if(cb_lowlight.isChecked())
				{
					setValue(TOUPNAM_PARA_LOWLIGHTCOMPENSATION,1);
				}
				else
				{
					setValue(TOUPNAM_PARA_LOWLIGHTCOMPENSATION,0);
				}
			}
		});
			
		btn_default.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
				{
					setPause();
		        }
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					setResume();
				}
				return false;
			}
		});
		btn_default.setOnClickListener(new OnClickListener()					//Default Click-event
		{
			@Override
			public void onClick(View v)
			{
				// Resets all three exposure values to their defaults whether or not their bars are
				// enabled.
				setValue(TOUPNAM_PARA_AEXPOTARGET,m_target.idefault);				
				setValue(TOUPNAM_PARA_EXPOTIME,m_exptime.idefault);
				setValue(TOUPNAM_PARA_AGAIN,m_gain.idefault);
			}
		});
		
	}
		
	//Show or dismiss the popup window
	private void getExpPopupWindow() {
		if(null != pp_exp.pw) 
		{
			m_bPupVisible = false;
			pp_exp.pw.dismiss();
			m_notifyHandler=null;
			pp_exp.iv_arrow.setVisibility(View.GONE);
		}
		else 
		{
			m_bPupVisible = true;
			initExpPopupWindow();
		}
	}

	/**
	 * Color Setting
	 */
	private View.OnClickListener onBtnColorSettingClicked = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if(!m_bPupVisible)
			{
               getColorPopupWindow();
               // The y offset is an eighth of the control bar height, 75 pixels for a 600-pixel
               // bar.
               pp_color.pw.showAtLocation((View)ImageFocus.this.findViewById(R.id.controlbar), Gravity.RIGHT, m_iPopLeft, m_linearLayout_ConBar.getHeight()/8);
			   pp_color.iv_arrow.setVisibility(View.VISIBLE);
			}
		
		}
	};
	
	/**
	 * Initial ColorPanel
	 */
	@SuppressLint("HandlerLeak")
	protected void initColorPopupWindow() {			
		// Obtain the popup Window view
		View popupWindow_view = getLayoutInflater().inflate(R.layout.panel_color, null, false);
		// Set the information of the popup Window props
		pp_color.pw = new PopupWindow(popupWindow_view, m_iPopWidth, 750, true);
		pp_color.pw.setHeight(LayoutParams.WRAP_CONTENT);
		pp_color.pw.setAnimationStyle(R.style.MyAnimation);		
		pp_color.pw.setOutsideTouchable(true);
		pp_color.pw.setBackgroundDrawable(new BitmapDrawable());
		pp_color.pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				m_bPupVisible=false;
				pp_color.pw=null;
				m_notifyHandler=null; 
				pp_color.iv_arrow.setVisibility(View.GONE);
			}
		});
		
		// Obtain the data in popup Window
			final TextView tv_hue_value = (TextView) popupWindow_view.findViewById(R.id.tv_hue_value);
			final TextView tv_saturation_value = (TextView) popupWindow_view.findViewById(R.id.tv_saturation_value);
			final TextView tv_brightness_value = (TextView) popupWindow_view.findViewById(R.id.tv_brightness_value);
			final TextView tv_contrast_value = (TextView) popupWindow_view.findViewById(R.id.tv_contrast_value);
			final TextView tv_gamma_value = (TextView) popupWindow_view.findViewById(R.id.tv_gamma_value);
	        final SeekBar sb_hue = (SeekBar) popupWindow_view.findViewById(R.id.control_huebar);
	        final SeekBar sb_saturation = (SeekBar) popupWindow_view.findViewById(R.id.control_saturationbar);
	        final SeekBar sb_contrast = (SeekBar) popupWindow_view.findViewById(R.id.control_contrastbar);
	        final SeekBar sb_brightness = (SeekBar) popupWindow_view.findViewById(R.id.control_brightnessbar);
	        final SeekBar sb_gamma = (SeekBar) popupWindow_view.findViewById(R.id.control_gammabar);
	        final ImageButton btn_default_color = (ImageButton) popupWindow_view.findViewById(R.id.btn_default_color);

			//receive message 
			Handler colorhandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{	
					// Hue, saturation, brightness, contrast and gamma follow the same pattern as
					// the other panels: send the held slider value, or apply the clamped reported
					// value.
					super.handleMessage(msg);
					Bundle data = msg.getData();
					switch(msg.what)
					{
					case MESSAGE_COLOR_HUE:
						if(m_bTouched)
						{
							setValue(TOUPNAM_PARA_HUE,m_hue.icurValue);
							tv_hue_value.setText(String.valueOf(m_hue.icurValue));
						}
						else
						{
							if(data.getBoolean("NOTIFY"))
							{
								m_hue.icurValue = data.getInt("DATA");
								if(m_hue.icurValue > m_hue.imax)						//clamp to range
								{
									m_hue.icurValue = m_hue.imax;
								}
								if(m_hue.icurValue < m_hue.imin)
								{
									m_hue.icurValue = m_hue.imin;
								}
								
								iTempCurPos = calcuPos(m_hue);
								if(m_hue.icurPos != iTempCurPos)
								{
									m_hue.icurPos = iTempCurPos;
									sb_hue.setProgress(m_hue.icurPos);
									tv_hue_value.setText(String.valueOf(m_hue.icurValue));
								}
							}
						}
					
						break;
					case MESSAGE_COLOR_SATURATION:

						if(m_bTouched)
						{
							setValue(TOUPNAM_PARA_SATURATION,m_saturation.icurValue);
							tv_saturation_value.setText(String.valueOf(m_saturation.icurValue));
						}
						else
						{
							if(data.getBoolean("NOTIFY"))
							{
								m_saturation.icurValue = data.getInt("DATA");
								if(m_saturation.icurValue > m_saturation.imax)						//clamp to range
								{
									m_saturation.icurValue = m_saturation.imax;
								}
								if(m_saturation.icurValue < m_saturation.imin)
								{
									m_saturation.icurValue = m_saturation.imin;
								}
								
								iTempCurPos = calcuPos(m_saturation);
								if(m_saturation.icurPos != iTempCurPos)
								{
									m_saturation.icurPos = iTempCurPos;
									sb_saturation.setProgress(m_saturation.icurPos);
									tv_saturation_value.setText(String.valueOf(m_saturation.icurValue));
								}
							}
						}
					
						break;
					case MESSAGE_COLOR_BRIGHTNESS:
						if(m_bTouched)
						{
							setValue(TOUPNAM_PARA_BRIGHTNESS,m_brightness.icurValue);
							tv_brightness_value.setText(String.valueOf(m_brightness.icurValue));
						}
						else
						{
							if(data.getBoolean("NOTIFY"))
							{
								m_brightness.icurValue = data.getInt("DATA");
								if(m_brightness.icurValue > m_brightness.imax)						//clamp to range
								{
									m_brightness.icurValue = m_brightness.imax;
								}
								if(m_brightness.icurValue < m_brightness.imin)
								{
									m_brightness.icurValue = m_brightness.imin;
								}
								
								iTempCurPos = calcuPos(m_brightness);
								if(m_brightness.icurPos != iTempCurPos)
								{
									m_brightness.icurPos = iTempCurPos;
									sb_brightness.setProgress(m_brightness.icurPos);
									tv_brightness_value.setText(String.valueOf(m_brightness.icurValue));
								}
							}
						}
					
						break;
					case MESSAGE_COLOR_CONTRAST:
						if(m_bTouched)
						{
							setValue(TOUPNAM_PARA_CONTRAST,m_contrast.icurValue);
							tv_contrast_value.setText(String.valueOf(m_contrast.icurValue));
						}
						else
						{
							if(data.getBoolean("NOTIFY"))
							{
								m_contrast.icurValue = data.getInt("DATA");
								if(m_contrast.icurValue > m_contrast.imax)						//clamp to range
								{
									m_contrast.icurValue = m_contrast.imax;
								}
								if(m_contrast.icurValue < m_contrast.imin)
								{
									m_contrast.icurValue = m_contrast.imin;
								}
								
								iTempCurPos = calcuPos(m_contrast);
								if(m_contrast.icurPos != iTempCurPos)
								{
									m_contrast.icurPos = iTempCurPos;
									sb_contrast.setProgress(m_contrast.icurPos);
									tv_contrast_value.setText(String.valueOf(m_contrast.icurValue));
								}
							}
						}
					
						break;
					case MESSAGE_COLOR_GAMMA:	
						if(m_bTouched)
						{
							setValue(TOUPNAM_PARA_GAMMA,m_gamma.icurValue);
							tv_gamma_value.setText(String.valueOf(m_gamma.icurValue));
						}
						else
						{
							if(data.getBoolean("NOTIFY"))
							{
								m_gamma.icurValue = data.getInt("DATA");
								if(m_gamma.icurValue > m_gamma.imax)						//clamp to range
								{
									m_gamma.icurValue = m_gamma.imax;
								}
								if(m_gamma.icurValue < m_gamma.imin)
								{
									m_gamma.icurValue = m_gamma.imin;
								}
								
								iTempCurPos = calcuPos(m_gamma);
								if(m_gamma.icurPos != iTempCurPos)
								{
									m_gamma.icurPos = iTempCurPos;
									sb_gamma.setProgress(m_gamma.icurPos);
									tv_gamma_value.setText(String.valueOf(m_gamma.icurValue));
								}
							}
						}

						break;
					case MESSAGE_DEFAULT_COLOR:
						tv_hue_value.setText(String.valueOf(m_hue.idefault));
						tv_saturation_value.setText(String.valueOf(m_saturation.idefault));
						tv_brightness_value.setText(String.valueOf(m_brightness.idefault));
						tv_contrast_value.setText(String.valueOf(m_contrast.idefault));
						tv_gamma_value.setText(String.valueOf(m_gamma.idefault));
						break;

					}			
				}
			};
			m_notifyHandler = colorhandler;
			
		// See if there are properties and add listening
			if(m_bFoundCam && isPlaying())
			{
				// SeekBar for Hue
				sb_hue.setMax(1000);
				// Unlike the other panels, every color bar is set up whether or not its parameter
				// is adjustable, and bisAble only decides whether it is enabled.
				m_hue.icurPos = calcuPos(m_hue);
				sb_hue.setProgress(m_hue.icurPos);
				tv_hue_value.setText(String.valueOf(m_hue.icurValue));
				sb_hue.setEnabled(m_hue.bisAble);
				
				// SeekBar for Saturation
				sb_saturation.setMax(1000);
				m_saturation.icurPos = calcuPos(m_saturation);
				sb_saturation.setProgress(m_saturation.icurPos);
				tv_saturation_value.setText(String.valueOf(m_saturation.icurValue));
				sb_saturation.setEnabled(m_saturation.bisAble);
				
				// SeekBar for Brightness
				sb_brightness.setMax(1000);
				m_brightness.icurPos = calcuPos(m_brightness);
				sb_brightness.setProgress(m_brightness.icurPos);
				tv_brightness_value.setText(String.valueOf(m_brightness.icurValue));
				sb_brightness.setEnabled(m_brightness.bisAble);
				
				// SeekBar for Contrast
				sb_contrast.setMax(1000);
				m_contrast.icurPos = calcuPos(m_contrast);
				sb_contrast.setProgress(m_contrast.icurPos);
				tv_contrast_value.setText(String.valueOf(m_contrast.icurValue));
				sb_contrast.setEnabled(m_contrast.bisAble);
				
				// SeekBar for Gamma
				sb_gamma.setMax(1000);
				// Gamma alone is reset to its default each time the panel opens, before its
				// position is computed.
				m_gamma.icurValue = m_gamma.idefault;
				m_gamma.icurPos = calcuPos(m_gamma);
				sb_gamma.setProgress(m_gamma.icurPos);
				tv_gamma_value.setText(String.valueOf(m_gamma.icurValue));
				sb_gamma.setEnabled(m_gamma.bisAble);
			}
			else			//No Device Find Or Video Not Start
			{
				sb_hue.setMax(1000);
				sb_hue.setEnabled(false);
				sb_saturation.setMax(1000);
				sb_saturation.setEnabled(false);
				sb_brightness.setMax(1000);
				sb_brightness.setEnabled(false);
				sb_contrast.setMax(1000);
				sb_contrast.setEnabled(false);
				sb_gamma.setMax(1000);
				sb_gamma.setEnabled(false);
				btn_default_color.setEnabled(false);
			}
				
			// Same press, move and release flow as the other panels, posting the color codes to
			// colorhandler.
			sb_hue.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
			{
				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
					setResume();
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{
					setPause();
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					if(m_bTouched)
					{
						m_hue.icurPos = progress;
						m_hue.icurValue = posToValue(m_hue);
						colorhandler.sendEmptyMessage(MESSAGE_COLOR_HUE);
					}
				}
			});
			
			sb_saturation.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
			{
				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
					setResume();
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{
					setPause();
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					if(m_bTouched)
					{
						m_saturation.icurPos = progress;
						m_saturation.icurValue = posToValue(m_saturation);
						colorhandler.sendEmptyMessage(MESSAGE_COLOR_SATURATION);
					}
				}
			});
			
			sb_brightness.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
			{
				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
					setResume();
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{
					setPause();
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					if(m_bTouched)
					{
						m_brightness.icurPos = progress;
						m_brightness.icurValue = posToValue(m_brightness);
						colorhandler.sendEmptyMessage(MESSAGE_COLOR_BRIGHTNESS);
					}
				}
			});
			
			sb_contrast.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
			{
				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
					setResume();
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{
					setPause();
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					if(m_bTouched)
					{
						m_contrast.icurPos = progress;
						m_contrast.icurValue = posToValue(m_contrast);
						colorhandler.sendEmptyMessage(MESSAGE_COLOR_CONTRAST);
					}
				}
			});
			
			sb_gamma.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
			{
				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
					setResume();
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{
					setPause();
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					if(m_bTouched)
					{
						m_gamma.icurPos = progress;
						m_gamma.icurValue = posToValue(m_gamma);
						colorhandler.sendEmptyMessage(MESSAGE_COLOR_GAMMA);
					}
				}
			});
			
			
			btn_default_color.setOnTouchListener(new OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN) 
					{
						setPause();
			        }
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						setResume();
					}
					return false;
				}
			});
			
			btn_default_color.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Only parameters whose bar is enabled are reset to their defaults.
					if (sb_hue.isEnabled()) 
					{
						setValue(TOUPNAM_PARA_HUE,m_hue.idefault);
					}
					if (sb_saturation.isEnabled()) 
					{
						setValue(TOUPNAM_PARA_SATURATION,m_saturation.idefault);
					}
					if (sb_brightness.isEnabled()) 
					{
						setValue(TOUPNAM_PARA_BRIGHTNESS,m_brightness.idefault);
					}
					if (sb_contrast.isEnabled()) 
					{
						setValue(TOUPNAM_PARA_CONTRAST,m_contrast.idefault);
					}
					if (sb_gamma.isEnabled()) 
					{
						setValue(TOUPNAM_PARA_GAMMA,m_gamma.idefault);
					}
				}
			});

	}
	
	//Show or dismiss the popup window
	private void getColorPopupWindow() {
		if(null != pp_color.pw) 
		{
			m_bPupVisible = false;
			pp_color.pw.dismiss();
			m_notifyHandler=null;
			pp_color.iv_arrow.setVisibility(View.GONE);
		} 
		else 
		{
			m_bPupVisible = true;
			initColorPopupWindow();
		}
	}

	/**
	 * Light Setting
	 */
	private View.OnClickListener onBtnLightClicked = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if(!m_bPupVisible){
               getLightPopupWindow(); 
               pp_light.pw.showAtLocation((View)ImageFocus.this.findViewById(R.id.controlbar), Gravity.RIGHT, m_iPopLeft, m_linearLayout_ConBar.getHeight()/8);
			   pp_light.iv_arrow.setVisibility(View.VISIBLE);
			}
		
		}
	};
	
	/**
	 * Initial LightPanel
	 */
	@SuppressLint("HandlerLeak")
	protected void initLightPopupWindow() {			
		// Obtain the popup Window view
		View popupWIndow_view = getLayoutInflater().inflate(R.layout.panel_light, null, false);
		// Set the information of the popup Window props
		pp_light.pw = new PopupWindow(popupWIndow_view, m_iPopWidth, 500, true);
		pp_light.pw.setHeight(LayoutParams.WRAP_CONTENT);
		pp_light.pw.setAnimationStyle(R.style.MyAnimation);		
		pp_light.pw.setOutsideTouchable(true);
		pp_light.pw.setBackgroundDrawable(new BitmapDrawable());
		pp_light.pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				m_bPupVisible=false;
				pp_light.pw=null;
				m_notifyHandler=null; 
				pp_light.iv_arrow.setVisibility(View.GONE);
			}
		});
		
		// Obtain the data in popup Window
		final CheckBox cb_flash = (CheckBox) popupWIndow_view.findViewById(R.id.check_flash);
		final RadioButton rb_ac50 = (RadioButton) popupWIndow_view.findViewById(R.id.radio_AC50);
		final RadioButton rb_ac60 = (RadioButton) popupWIndow_view.findViewById(R.id.radio_AC60);
		final RadioButton rb_dc = (RadioButton) popupWIndow_view.findViewById(R.id.radio_DC);
		//receive message 
        Handler lighthandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch(msg.what)
				{
				// Reported values 0, 1 and 2 arrive as MESSAGE_AC60, MESSAGE_AC50 and MESSAGE_DC;
				// each case checks one button and clears the other two.
				case MESSAGE_AC50:
					rb_ac60.setChecked(false);
					rb_dc.setChecked(false);
					rb_ac50.setChecked(true);
					break;
				case MESSAGE_AC60:
					rb_dc.setChecked(false);
					rb_ac50.setChecked(false);
					rb_ac60.setChecked(true);
					break;
				case MESSAGE_DC:
					rb_ac50.setChecked(false);
					rb_ac60.setChecked(false);
					rb_dc.setChecked(true);
					break;
				default:
					break;
				}			
			}
		};
		
		m_notifyHandler = lighthandler;
		// See if there are properties and add listening
		if(m_bFoundCam && isPlaying())
		{
			//Flash
			cb_flash.setChecked(true);
			cb_flash.setEnabled(false);
			
			//RadioButton
			switch(m_iHZ)
			{
			// m_iHZ holds the value last reported by nativeNotify; 0 is AC60, 1 AC50, 2 DC, and
			// any other value checks nothing.
			case 0:
				rb_ac60.setChecked(true);
				break;
			case 1:
				rb_ac50.setChecked(true);
				break;
			case 2:
				rb_dc.setChecked(true);
				break;
			default:
				break;
			}
			
		}
		else
		{
			cb_flash.setEnabled(false);
			rb_ac60.setEnabled(false);
			rb_ac50.setEnabled(false);
			rb_dc.setEnabled(false);
		}

		// Each click clears the other two buttons and sends its code, 1 for AC50, 0 for AC60 and 2
		// for DC; the result of setValue is ignored.
		rb_ac50.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				rb_ac60.setChecked(false);
				rb_dc.setChecked(false);
				setValue(TOUPNAM_PARA_HZ,1);
			}
		});
		rb_ac60.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				rb_ac50.setChecked(false);
				rb_dc.setChecked(false);
				setValue(TOUPNAM_PARA_HZ,0);
			}
		});
		rb_dc.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				rb_ac50.setChecked(false);
				rb_ac60.setChecked(false);
				setValue(TOUPNAM_PARA_HZ,2);
			}
		});
		
	}
	
	//Show or dismiss the popup window
	private void getLightPopupWindow() {
		// Here m_notifyHandler is left for the dismiss listener to clear.
		if(null != pp_light.pw) 
		{
			m_bPupVisible = false;
			pp_light.pw.dismiss(); 
			pp_light.iv_arrow.setVisibility(View.GONE);
		} 
		else 
		{
			m_bPupVisible = true;
			initLightPopupWindow();
		}
	}
	
	
	/**
	 * Speed Setting
	 */
	private View.OnClickListener onBtnSpeedClicked = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if(!m_bPupVisible){
               getSpeedPopupWindow();
               pp_speed.pw.showAtLocation((View)ImageFocus.this.findViewById(R.id.controlbar), Gravity.RIGHT, m_iPopLeft, m_linearLayout_ConBar.getHeight()/8);
			   pp_speed.iv_arrow.setVisibility(View.VISIBLE);
			}
		
		}
	};
	
	/**
	 * Initial SpeedPanel
	 */
	@SuppressLint("HandlerLeak")
	protected void initSpeedPopupWindow() {			
		// Obtain the popup Window view
		View popupWIndow_view = getLayoutInflater().inflate(R.layout.panel_speed, null, false);
		// Set the information of the popup Window props
		pp_speed.pw = new PopupWindow(popupWIndow_view, m_iPopWidth, 600, true);
		pp_speed.pw.setHeight(LayoutParams.WRAP_CONTENT);
		pp_speed.pw.setAnimationStyle(R.style.MyAnimation);		
		pp_speed.pw.setOutsideTouchable(true);
		pp_speed.pw.setBackgroundDrawable(new BitmapDrawable());
		pp_speed.pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				m_bPupVisible=false;
				pp_speed.pw=null;
				m_notifyHandler=null; 
				pp_speed.iv_arrow.setVisibility(View.GONE);
			}
		});
		
		// Obtain the data in popup Window
		final RadioButton rb_bin = (RadioButton) popupWIndow_view.findViewById(R.id.radio_Bin);
		final RadioButton rb_skip = (RadioButton) popupWIndow_view.findViewById(R.id.radio_Skip);
		final SeekBar sb_code = (SeekBar) popupWIndow_view.findViewById(R.id.control_codespeedbar);
		final SeekBar sb_frame = (SeekBar) popupWIndow_view.findViewById(R.id.control_framespeedbar);
		//receive message 
		Handler samplehandler = new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch(msg.what)
				{
				// Reported 0 arrives as MESSAGE_BIN and 1 as MESSAGE_SKIP.
				case MESSAGE_BIN:
					rb_skip.setChecked(false);
					rb_bin.setChecked(true);
					break;
				case MESSAGE_SKIP:
					rb_bin.setChecked(false);
					rb_skip.setChecked(true);
					break;
				}			
			}
		};
		
		m_notifyHandler = samplehandler;
		// See if there are properties and add listening
		
		if(m_bFoundCam && isPlaying())
		{
			sb_code.setMax(1000);
			sb_code.setEnabled(false);
			sb_frame.setMax(1000);
			sb_frame.setEnabled(false);
			
			//RadioButton
			if(m_bSkip)
			{
				// Selects the radio from m_bSkip as last reported by nativeNotify.
				rb_skip.setChecked(true);
			}
			else
			{
				rb_bin.setChecked(true);
			}
		}
		else
		{
			sb_code.setMax(1000);
			sb_code.setEnabled(false);
			sb_frame.setMax(1000);
			sb_frame.setEnabled(false);
			rb_bin.setEnabled(false);
			rb_skip.setEnabled(false);
		}

		// Bin sends 0 and Skip sends 1; the other radio is cleared by hand and the result of
		// setValue is ignored.
		rb_bin.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				rb_skip.setChecked(false);
				setValue(TOUPNAM_PARA_BINSKIP,0);
			}
		});
		rb_skip.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				rb_bin.setChecked(false);
				setValue(TOUPNAM_PARA_BINSKIP,1);
			}
		});
		
		sb_code.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
			}
		});
		
		sb_frame.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
			}
		});
		
	}
	
	//Show or dismiss the popup window
	private void getSpeedPopupWindow() {
		if(null != pp_speed.pw) 
		{
			m_bPupVisible = false;
			pp_speed.pw.dismiss();
			pp_speed.iv_arrow.setVisibility(View.GONE);
		} 
		else 
		{
			m_bPupVisible = true;
			initSpeedPopupWindow();
		}
	}
	
	
	/*
	 * alert-dialog of connect-fail
	 */
	private void alertDialogConnectFailed()
	{		
		// Non-cancelable, so only its OK button closes it; releasePlayer returns at once when no
		// player was created.
		new AlertDialog.Builder(this)
		.setTitle(R.string.str_alert)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setMessage(R.string.str_error_wifi)
		.setPositiveButton(R.string.str_ok,new DialogInterface.OnClickListener(){				
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				m_bInited	= true;
				releasePlayer();
			}
		})
		.setCancelable(false)
		.show();
	}
	
	/**
	 * Runs on InitThread; it succeeds only when init returns SUCCESS and getLen is non-zero, and
	 * only then sets m_camurl and m_bFoundCam.
	 */
	private boolean connectivityInfo()		// get cam info if success return true else return false
	{
		int iRet = init();
		
		if (iRet == SUCCESS && getLen() != 0)
		{					
			m_camurl	= praseURL(getCamURL(), getLen());
			m_bFoundCam	= true;
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Keeps the first end characters: a 30-character string with end 24 yields its first 24
	 * characters. An end beyond the string length throws StringIndexOutOfBoundsException.
	 */
	private String praseURL(String url, int end)		// get exact url for video start
	{
		return url.substring(0, end);
	}
	
	/**
	 * (icurValue - imin) / fcoef, truncated toward zero: with imin 100 and fcoef 5.0, a value of
	 * 603 gives 100.6, so position 100.
	 */
	private int calcuPos(Param param)
	{
		return (int) ((param.icurValue - param.imin)/param.fcoef);
	}
	
	/**
	 * Inverse of calcuPos, also truncated: position 100 with fcoef 5.0 and imin 100 gives 600, so
	 * a value such as 603 does not survive a round trip through a slider.
	 */
	private int posToValue(Param param)
	{
		return (int) (param.icurPos*param.fcoef + param.imin);
	}
	
	/**
	 * Euclidean distance between the two points, for example 50 for (0,0) and (30,40); both x
	 * values come first, then both y values.
	 */
	private float getGap(float x0, float x1,float y0, float y1)
	{
		 return (float) Math.pow(
				 Math.pow(x0 - x1, 2) + Math.pow(y0 - y1, 2), 0.5);
	}
	
	/**
	 * Event 0 with SUCCESS announces the listen start; each TOUPNAM_PARA id stores the value in
	 * its Param or flag and, when that parameter's panel is showing and m_notifyHandler is set,
	 * forwards it as a message with NOTIFY true and DATA set. Views change only in the receiving
	 * handler.
	 */
	public void nativeNotify(int nEvent, int lParam)		//callback
	{
        if(nEvent == 0 && lParam == SUCCESS)				//Set-Up Connection Success
		{
			mHandler.sendEmptyMessage(MESSAGE_LISTEN_START_SUCCESS);
		}

		switch(nEvent)
		{
		case TOUPNAM_PARA_AEXPO: // Auto Exposure
		{	
			// Any non-zero value counts as enabled.
			if(lParam	!= 0)
				m_bAutoExp	= true;
			else
				m_bAutoExp	= false;
			if(pp_exp.pw != null && pp_exp.pw.isShowing())
			{
				if(m_notifyHandler != null)
				{
					Message Msg = m_notifyHandler.obtainMessage();
					Msg.what = MESSAGE_AEXPO;						//The type of message defined by the message code
					Bundle data = new Bundle();
					data.putBoolean("NOTIFY", true);
					data.putInt("DATA", lParam);
					Msg.setData(data);
					m_notifyHandler.sendMessage(Msg);				//Send message
				}
			}
			break;
		}
		case TOUPNAM_PARA_LOWLIGHTCOMPENSATION: // Low Light Compensation
		{
			if(!m_tint.bisAble)
			{										//Only tracked when tint is not adjustable
				if(lParam	!= 0)
					m_bLowLight	= true;
				else
					m_bLowLight	= false;
				if(pp_exp.pw != null && pp_exp.pw.isShowing())
				{
					if(m_notifyHandler != null)
					{
						Message Msg = m_notifyHandler.obtainMessage();
						Msg.what = MESSAGE_LOWLIGHTCOMPENSATION;
						Bundle data = new Bundle();
						data.putBoolean("NOTIFY", true);
						data.putInt("DATA", lParam);
						Msg.setData(data);
						m_notifyHandler.sendMessage(Msg);
					}
				}
			}
			break;
		}
		case TOUPNAM_PARA_AGAIN:				//Gain
		{
            // Stored unclamped here; the exposure handler clamps it when it applies the message.
            m_gain.icurValue = lParam;
			if(pp_exp.pw != null && pp_exp.pw.isShowing())
			{
				if(m_notifyHandler != null)
				{
					Message Msg = m_notifyHandler.obtainMessage();
					Msg.what = MESSAGE_GAIN;
					Bundle data = new Bundle();
					data.putBoolean("NOTIFY", true);
					data.putInt("DATA", lParam);
					Msg.setData(data);
					m_notifyHandler.sendMessage(Msg);				//Send message
				}
			}
			break;
		}
		case TOUPNAM_PARA_EXPOTIME:             //Expotime
		{
             m_exptime.icurValue = lParam;
			if(pp_exp.pw != null && pp_exp.pw.isShowing())
			{
				if(m_notifyHandler != null)
				{
					Message Msg = m_notifyHandler.obtainMessage();
					Msg.what = MESSAGE_EXP_TIME;
					Bundle data = new Bundle();
					data.putBoolean("NOTIFY", true);
					data.putInt("DATA", lParam);						//Bundles can carry data of all kinds of basic data types and string, array
					Msg.setData(data);
					m_notifyHandler.sendMessage(Msg);					//Send message
				}
			}
			break;
		}
			
		case TOUPNAM_PARA_AEXPOTARGET:
		{
			m_target.icurValue = lParam;
			if(pp_exp.pw != null && pp_exp.pw.isShowing())
			{
				if(m_notifyHandler != null)
				{
					Message Msg = m_notifyHandler.obtainMessage();
					Msg.what = MESSAGE_TARGET;
					Bundle data = new Bundle();
					data.putBoolean("NOTIFY", true);
					data.putInt("DATA", lParam);
					Msg.setData(data);
					m_notifyHandler.sendMessage(Msg); 
				}
			}
			break;
		}
		case TOUPNAM_PARA_TEMP:
		{   
            m_temp.icurValue = lParam;
			if(pp_wb.pw != null && pp_wb.pw.isShowing())
			{
				if(m_notifyHandler != null)
				{
					Message Msg = m_notifyHandler.obtainMessage();
					Msg.what = MESSAGE_WB_COLORTEMP;
					Bundle data = new Bundle();
					data.putBoolean("NOTIFY", true);
					data.putInt("DATA", lParam);
					Msg.setData(data);
					m_notifyHandler.sendMessage(Msg);
				}
			}
			break;
		}
		case TOUPNAM_PARA_TINT:
		{
			m_tint.icurValue = lParam;
			if(pp_wb.pw != null && pp_wb.pw.isShowing())
			{
				if(m_notifyHandler != null)
				{
					Message Msg = m_notifyHandler.obtainMessage();
					Msg.what = MESSAGE_WB_TINT;
					Bundle data = new Bundle();
					data.putBoolean("NOTIFY", true);
					data.putInt("DATA", lParam);
					Msg.setData(data);
					m_notifyHandler.sendMessage(Msg);
				}
			}
			break;
		}
		case TOUPNAM_PARA_AWB:
		{
			if(!m_tint.bisAble)
			{																//Only tracked when tint is not adjustable
				if(lParam	!= 0)
					m_bAutoWB	= true;
				else
					m_bAutoWB	= false;
				if(pp_wb.pw != null && pp_wb.pw.isShowing())
				{
					if(m_notifyHandler != null)
					{
						Message Msg = m_notifyHandler.obtainMessage();
						Msg.what = MESSAGE_AUTOWB;
						Bundle data = new Bundle();
						data.putBoolean("NOTIFY", true);
						data.putInt("DATA", lParam);
						Msg.setData(data);
						m_notifyHandler.sendMessage(Msg);					//Send message After notification
					}
				}
			}
			break;
		}
		case TOUPNAM_PARA_CONTRAST:
		{
			m_contrast.icurValue = lParam;
			if(pp_color.pw != null && pp_color.pw.isShowing())
			{
				if(m_notifyHandler != null)
				{
					Message Msg = m_notifyHandler.obtainMessage();
					Msg.what = MESSAGE_COLOR_CONTRAST;
					Bundle data = new Bundle();
					data.putBoolean("NOTIFY", true);
					data.putInt("DATA", lParam);
					Msg.setData(data);
					m_notifyHandler.sendMessage(Msg); 
				}
			}
			break;
		}
		case TOUPNAM_PARA_HUE:
		{
			m_hue.icurValue = lParam;
			if(pp_color.pw != null && pp_color.pw.isShowing())
			{
				if(m_notifyHandler != null)
				{
					Message Msg = m_notifyHandler.obtainMessage();
					Msg.what = MESSAGE_COLOR_HUE;
					Bundle data = new Bundle();
					data.putBoolean("NOTIFY", true);
					data.putInt("DATA", lParam);
					Msg.setData(data);
					m_notifyHandler.sendMessage(Msg); 
				}
			}
			break;
		}
		case TOUPNAM_PARA_SATURATION:
		{
			m_saturation.icurValue = lParam;
			if(pp_color.pw != null && pp_color.pw.isShowing())
			{
				if(m_notifyHandler != null)
				{
					Message Msg = m_notifyHandler.obtainMessage();
					Msg.what = MESSAGE_COLOR_SATURATION;
					Bundle data = new Bundle();
					data.putBoolean("NOTIFY", true);
					data.putInt("DATA", lParam);
					Msg.setData(data);
					m_notifyHandler.sendMessage(Msg); 
				}
			}
			break;
		}
		case TOUPNAM_PARA_BRIGHTNESS:
		{
			m_brightness.icurValue = lParam;
			if(pp_color.pw != null && pp_color.pw.isShowing())
			{
				if(m_notifyHandler != null)
				{
					Message Msg = m_notifyHandler.obtainMessage();
					Msg.what = MESSAGE_COLOR_BRIGHTNESS;
					Bundle data = new Bundle();
					data.putBoolean("NOTIFY", true);
					data.putInt("DATA", lParam);
					Msg.setData(data);
					m_notifyHandler.sendMessage(Msg); 
				}
			}
			break;
		}
		case TOUPNAM_PARA_GAMMA:
		{
			m_gamma.icurValue = lParam;
			if(pp_color.pw != null && pp_color.pw.isShowing())
			{
				if(m_notifyHandler != null)
				{
					Message Msg = m_notifyHandler.obtainMessage();
					Msg.what = MESSAGE_COLOR_GAMMA;
					Bundle data = new Bundle();
					data.putBoolean("NOTIFY", true);
					data.putInt("DATA", lParam);
					Msg.setData(data);
					m_notifyHandler.sendMessage(Msg); 
				}
			}
			break;
		}
		case TOUPNAM_PARA_BINSKIP:
		{
			// Stored even with no panel open, so the speed panel opens with the reported choice.
			if(lParam	!= 0)
				m_bSkip	= true;
			else
				m_bSkip	= false;
			if(pp_speed.pw != null && pp_speed.pw.isShowing())
			{
				if(m_notifyHandler != null)
				{
					Message Msg = m_notifyHandler.obtainMessage();
					Msg.what = MESSAGE_BIN + lParam;  								//0 -> BIN, 1 -> SKIP
					Bundle data = new Bundle();
					data.putBoolean("NOTIFY", true);
					data.putInt("DATA", lParam);
					Msg.setData(data);
					m_notifyHandler.sendMessage(Msg); 
				}
			}
			break;
		}
		case TOUPNAM_PARA_HZ:
		{
			// Stored even with no panel open, so the light panel opens with the reported setting.
			m_iHZ = lParam;
			if(pp_light.pw != null && pp_light.pw.isShowing())
			{
				if(m_notifyHandler != null)
				{
					Message Msg = m_notifyHandler.obtainMessage();
					Msg.what = MESSAGE_AC60 + lParam;  								//0 -> AC60, 1 -> AC50, 2 -> DC
					Bundle data = new Bundle();
					data.putBoolean("NOTIFY", true);
					data.putInt("DATA", lParam);
					Msg.setData(data);
					m_notifyHandler.sendMessage(Msg); 
				}
			}
			break;
		}
		
		}
	}
			
	/**
	 * Returns 1 while either dimension is 0; 1280 by 720 gives about 1.78.
	 */
	public float getVideoAspectRatio() {
		return mVideoWidth * mVideoHeight == 0 ? 1 : (float) mVideoWidth
				/ (float) mVideoHeight;
	}

	/**
	 * Visible size, the one used for snapshots, not the full buffer size.
	 */
	public int getVideoWidth() {
		return mVideoVisibleWidth;
	}

	public int getVideoHeight() {
		return mVideoVisibleHeight;
	}
	
	/**
	 * Format time
	 */
	private String getFormatTime(long time)
	{  	
		// Splits milliseconds into hours, minutes and seconds and pads each to two digits by
		// taking the last two characters after a "00" prefix: 3723000 ms gives 01:02:03. Only two
		// hour digits are kept, so 100 hours would show as 00.
		long second = (time / 1000) % 60;  
		long minute = (time / 1000 / 60) % 60;  
		long hour = (time / 1000 / 60 / 60);    
		String strSecond = ("00" + second).substring(("00" + second).length() - 2);  
		String strMinute = ("00" + minute).substring(("00" + minute).length() - 2);  
		String strHour = ("00" + hour).substring(("00" + hour).length() - 2);  
		
		return strHour + ":" + strMinute + ":" + strSecond;  
	}
	
	/**
	 * Timer tick on the main thread: it reposts itself 50 ms ahead before updating the label, so
	 * removeCallbacks in onStopRecordClick ends the chain by removing the pending post.
	 */
	@Override
	public void run() 
	{
		m_timerHandler.postDelayed(this,50);
		m_time = new Date().getTime() - m_startTime;
		tv_timer.setText(getFormatTime(m_time));
	}
	
	/**
	 * onStopRecordClick
	 */
	private void onStopRecordClick()
	{
		// Cancels the pending tick; the record result messages reset and hide the label.
		m_timerHandler.removeCallbacks(this);
	}


	/**
	 * keyEvent
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{		
		// While recording, back only shows a warning and returns false without calling super, so
		// the default key handling is skipped.
		boolean bret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && m_bRecording)
		{
			Toast mytoast = Toast.makeText(getApplicationContext(), getString(R.string.str_return_waring), Toast.LENGTH_SHORT);
			mytoast.setGravity(Gravity.CENTER, 0, 0);
			mytoast.show();
		}
		else
		{
			bret = super.onKeyDown(keyCode, event);
		}
		return bret;
	}
	
    /**
     * Judge whether into the video playback state
     */
	public boolean isPlaying() 
	{
		// False when no player exists.
		return null == m_libvlc ? false : m_libvlc.isPlaying();
	}
	
	private boolean isValid() {
		// Capture and record need both a holder and a valid surface; releasePlayer sets the holder
		// to null.
		return m_surfaceHolder != null
				&& m_surfaceHolder.getSurface().isValid();
	}
	
	 /**
	  * Returned from FileView
	  */
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	 {			
		 // Refreshes the thumbnail from the directory whatever the result code, and sets it on the
		 // button even when null.
		 if (requestCode == REQUEST_FILEVIEW){
			m_bVisiable = false;
			m_thumbnails	= getThumbnails();
			btn_viewpic.setImageBitmap(m_thumbnails);
			}
		 
	 }
	 
	 /**
	  * Scans the save directory from the end of the array listFiles returns, takes the first file
	  * with an image extension and scales it to the thumbnail size. listFiles sets no particular
	  * order, so the pick follows that array. Returns null when the directory cannot be listed or
	  * holds no image.
	  */
	 private Bitmap getThumbnails()
	 {
		 File file  = new File(m_strDefaultDir);  
		 if (!file.exists()){ 
			file.mkdir();   
		 }
		 File[] files	= file.listFiles();
		 File lastFile		= null;
		 Bitmap resizeBmp = null;
		 if(null != files)
		 {
			 for (int i = files.length-1; i >= 0; i--) 
			 { 
				 String f_type = getMIMEType(files[i],false);
				 if ("image".equals(f_type))
				 {
					 lastFile = files[i];
					 break;
				 }
			 }
			 if(null != lastFile)
				 resizeBmp = getImageThumbnail(lastFile.getPath(), m_iThunbnailsSize, m_iThunbnailsSize);
			 return resizeBmp;
		 }
		 else
			 return resizeBmp;
	}
	 
	 /**
	  * Same scaling for one known file; null for a null file or one without an image extension.
	  */
	 private Bitmap getThumbnails(File file)
	 {
		 Bitmap resizeBmp = null;
		 if(null != file)
		 {
			 String f_type = getMIMEType(file,false);
			 if("image".equals(f_type))
			 {
				 resizeBmp = getImageThumbnail(file.getPath(), m_iThunbnailsSize, m_iThunbnailsSize);
			 }
		 }
		 return resizeBmp;
	}
	
	 /**
	  * Decodes the bounds only, picks the smaller of the width and height shrink factors as
	  * inSampleSize (at least 1), decodes the reduced image and center-crops it to width by
	  * height, recycling the intermediate bitmap. For a 3000 by 2000 image and a 60-pixel
	  * thumbnail the factors are 50 and 33, so 33 is used; the decoder may round it down to a
	  * power of two.
	  */
	 private Bitmap getImageThumbnail(String imagePath, int width, int height) {
		 Bitmap bitmap = null;
		 BitmapFactory.Options options = new BitmapFactory.Options();
		 options.inJustDecodeBounds = true;
		 // read only the image bounds
		 bitmap = BitmapFactory.decodeFile(imagePath, options);
		 options.inJustDecodeBounds = false;
		 int h = options.outHeight;
		 int w = options.outWidth;
		 int beWidth = w / width;
		 int beHeight = h / height;
		 int be = 0;
		 if (beWidth < beHeight){ 
			 be = beWidth; 
		 } else { 
			 be = beHeight;
		 }
		 if (be <= 0) 
			 be = 1; 
		 options.inSampleSize = be;
		 // decode the scaled-down image
		 bitmap = BitmapFactory.decodeFile(imagePath, options); 
		 // crop to the thumbnail size
		 bitmap = ThumbnailUtils.extractThumbnail(bitmap, width,height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		 return bitmap;
	}
	 
	 private String getMIMEType(File f, boolean isOpen)
	 {
		 String type="";
		 String fName=f.getName();
		 /* file extension */
		 String end=fName.substring(fName.lastIndexOf(".")+1,fName.length()).toLowerCase();
		 if(isOpen)
		 {
			 if(end.equals("m4a") || end.equals("mp3") || end.equals("mid") || 
					 end.equals("xmf") || end.equals("ogg") || end.equals("wav"))
				 type = "audio";
			 else if(end.equals("3gp") || end.equals("mp4") || end.equals("avi")
					 || end.equals("mpeg"))
				 type = "video";
			 else if(end.equals("jpg") || end.equals("gif") || end.equals("png") || 
					 end.equals("jpeg")|| end.equals("bmp"))
				 type = "image";
			 else if(end.equals("txt"))
				 type = "txt";
			 else
				 type = "*";
			 type += "/*"; 
		 }
		 else
		 {
			 if(end.equals("m4a") || end.equals("mp3") || end.equals("mid") || 
					 end.equals("xmf") || end.equals("ogg") || end.equals("wav"))
				 type = "audio";
			 else if(end.equals("3gp") || end.equals("mp4") || end.equals("avi")
					 || end.equals("mpeg"))
				 type = "video";
			 else if(end.equals("jpg") || end.equals("gif") || end.equals("png") || 
					 end.equals("jpeg")|| end.equals("bmp"))
				 type = "image";
			 else if(end.equals("apk"))
				 type = "apk";
		 }
		 return type;
	 }
	 
	 /**
	  * Start record-timer
	  */
	 private void startRecordTimer()
	 {
		 // Backdates the start by m_time so run reports elapsed time continuing from it;
		 // MESSAGE_STARTRECORD sets m_time to 0 first, so a new recording counts from zero.
		 m_startTime = new Date().getTime() - m_time;
		 m_timerHandler.post(this);
	 }
	 
	 /**
	  * Initial ProgressDialog
	  */
	private void initProgressDialog() 
	{ 
		// Shows an indeterminate dialog and starts the search thread; WiFiCamHandler dismisses the
		// dialog when the thread reports.
		m_progressDialog	= ProgressDialog.show(this, null, this.getResources().getString(R.string.str_init_searching), true); 
		m_initThread	= new InitThread(); 
		m_initThread.start();
	} 
	
	/**
	 * Processing touch-event
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) 
    {
		// A one-pointer lift toggles the control bar. With two pointers, the first move records
		// the gap and later moves divide the new gap by it; each time that ratio moves 0.05 or
		// more from the last applied ratio, its square root goes to setSize, where only its
		// direction against the previous call matters.
		float fGap	= 0;
		float fRatio 	= 1;
		int actionCode = event.getAction();  
        int pointerNum = event.getPointerCount();

        switch(actionCode){
            case MotionEvent.ACTION_UP:				//toggle the control bar
				// The final lift of a pinch also arrives as ACTION_UP with one pointer, so ending
				// a pinch toggles the bar too.
				if(pointerNum	== 1)
				{
					if(!m_bControlBarVisiable)
					{
						m_linearLayout_ConBar.setVisibility(View.VISIBLE);
						m_bControlBarVisiable	= true;
					}
					else
					{
						m_linearLayout_ConBar.setVisibility(View.GONE);
						m_bControlBarVisiable	= false;
					}
				}

				// The finger gap and ratios are recorded again at the start of the next two-finger
				// move, so each pinch is measured from its own starting point.
				m_bOldGapSaved = false;
				m_fOldRatio = 0;
				m_dScaleRatio = 1;
                break;  
            case MotionEvent.ACTION_MOVE:			//two-finger zoom
			{
				if(pointerNum	== 2)
				{
					try{
						if(!m_bOldGapSaved)
						{
							m_fX0		= event.getX(0);
							m_fY0		= event.getY(0);
							m_fX1		= event.getX(1);
							m_fY1		= event.getY(1);
							
							m_fOldGap	= getGap(m_fX0, m_fX1, m_fY0, m_fY1);
							m_bOldGapSaved = true;
						}
						else
						{
							m_fX0		= event.getX(0);
							m_fY0		= event.getY(0);
							m_fX1		= event.getX(1);
							m_fY1		= event.getY(1);
							fGap		= getGap(m_fX0,m_fX1,m_fY0,m_fY1);
							// Example: a start gap of 200 and later gaps of 204 and 215 give
							// ratios 1.02, kept as the first ratio, then 1.075, which differs by
							// 0.055, so setSize(1.037) grows the view by 20 pixels.
							fRatio		= m_fOldGap==0?1:fGap/m_fOldGap;
							
							if(m_fOldRatio == 0)
							{
								m_fOldRatio = fRatio;			//avoid a zero starting ratio
							}
							if(Math.abs(fRatio - m_fOldRatio) >= 0.05)
							{
								setSize(Math.sqrt(fRatio));
								m_fOldRatio = fRatio;
							}
						}
					}
					catch (IllegalArgumentException e) 
					{  
						//Ignore invalid pointer index
					}
				}
				break;
			}
		}
        return super.onTouchEvent(event);
   }
	
    /**
     * Stores the video size, then fits the surface view inside the decor view at the video aspect
     * ratio while the surface buffer stays at the video size. Example: a 1280 by 720 video in a
     * 1080 by 1920 portrait window has screen ratio 0.5625, below 1.78, so the view becomes 1080
     * by 607.
     */
    private void setSize(int width, int height)
  	{
  		mVideoWidth = width;
  		mVideoHeight = height;
  		// Sizes with an area of 1 or less are stored but not applied.
  		if (mVideoWidth * mVideoHeight <= 1) 
  		{
  			return;	
  		}
  		int w = getWindow().getDecorView().getWidth();
  		int h = getWindow().getDecorView().getHeight();
  		
  		// get screen size
  		boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
  		// Swaps the window size when it disagrees with the reported orientation.
  		if (w > h && isPortrait || w < h && !isPortrait) 
  		{
  			int i = w;
  			w = h;
  			h = i;
  		}
  		
  		float videoAR = (float) mVideoWidth / (float) mVideoHeight;
  		float screenAR = (float) w / (float) h;
  		
  		if (screenAR < videoAR)
  			h = (int) (w / videoAR);
  		else
  			w = (int) (h * videoAR);
  		
  		// force surface buffer size
  		m_surfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);

  		// set display size
  		LayoutParams lp = m_surfaceView.getLayoutParams();
  		lp.width = w;
  		lp.height = h;
  		m_surfaceView.setLayoutParams(lp);
  		m_surfaceView.invalidate();
  	}
	
	/**
	 * Grows or shrinks the view height by 20 pixels per call, with the width following the video
	 * aspect ratio. A step that still fits the fitted window is used unless it falls below 160 by
	 * 90, which then replaces it; a step that no longer fits returns the view to the fitted size.
	 * In a 1080 by 607 fit for a 1280 by 720 video, a shrink from height 607 gives 1043 by 587,
	 * and a growth to 627 restores 1080 by 607.
	 */
	private void setSize(double ratio) 
	{
		LayoutParams lp = m_surfaceView.getLayoutParams();
		int windowWidth = getWindow().getDecorView().getWidth();
  		int windowHeight = getWindow().getDecorView().getHeight();
  		
  		// get screen size
  		boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
  		if (windowWidth > windowHeight && isPortrait || windowWidth < windowHeight && !isPortrait) 
  		{
  			int i = windowWidth;
  			windowWidth = windowHeight;
  			windowHeight = i;
  		}
  		
  		float videoAR = (float) mVideoWidth / (float) mVideoHeight;
  		float screenAR = (float) windowWidth / (float) windowHeight;
  		
  		if (screenAR < videoAR)
  			windowHeight = (int) (windowWidth / videoAR);
  		else
  			windowWidth = (int) (windowHeight * videoAR);
  		
  		// Grows when ratio is above the one from the previous call, shrinks otherwise, including
  		// when it is equal.
  		int Increase	= 0;
  		if(ratio > m_dScaleRatio)
  		{
  			Increase = 20;
  		}
  		else
  		{
  			Increase = -20;
  		}
  		
  		int itmp_height = lp.height + Increase;		
		int itmp_width	= (int) (itmp_height*videoAR);
		// The 160 by 90 floor is set exactly, whatever the video aspect ratio.
		if(itmp_width <= windowWidth && itmp_height <= windowHeight)
		{
			if(itmp_width >= MIN_VIDEO_WIDHT && itmp_height >= MIN_VIDEO_HEIGHT)
			{
				windowWidth = itmp_width;
				windowHeight = itmp_height;
			}
			else
			{
				windowWidth 		= MIN_VIDEO_WIDHT;
				windowHeight		= MIN_VIDEO_HEIGHT;
			}
		}
		else
		{
			if(!(screenAR < videoAR))
				windowWidth = (int) (windowHeight*videoAR);
			if(!(screenAR > videoAR))
				windowHeight = (int) (windowWidth/videoAR);
		}
  		
  		// force surface buffer size
  		m_surfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
  		
  		lp.width = windowWidth;
  		lp.height = windowHeight;
  		m_surfaceView.setLayoutParams(lp);
  		m_surfaceView.invalidate();
  		
  		m_dScaleRatio	= ratio;
	}
  	
  	
  	/**
  	 * CleanUP-Methods
  	 */
  	private void releasePlayer() 
  	{
  		// Tears down in order: notifications stop, mHandler is unregistered and dropped, playback
  		// stops, audio output closes and the instance is destroyed. Clearing m_bFoundCam and
  		// m_camurl makes onResume and onPause skip playback afterwards, and the zero video size
  		// makes setSize ignore configuration changes.
  		if (m_libvlc == null)
  			return;
  		
  		stopNotify();
  		EventHandler.getInstance().removeHandler(mHandler);
        mHandler = null;
  	 	m_libvlc.stop();
  		m_surfaceHolder = null;
  		m_libvlc.closeAout();
  		m_libvlc.destroy();
  		m_libvlc = null;

  		mVideoWidth = 0;
  		mVideoHeight = 0;

  		m_bFoundCam		= false;
  		m_camurl		= null;
  	}
    
  	/**
  	 * m_bTouched is set before listening pauses, and setResume resumes before clearing it, so the
  	 * flag covers the whole paused span.
  	 */
  	private void setPause()
  	{
  		m_bTouched = true;
  		nativePause(LISTEN_PAUSE);
  	}
  	
  	private void setResume()
  	{
  		nativePause(LISTEN_RUN);
  		m_bTouched = false;
  	}

    /**
     * Changes the save directory; it is written to preferences on the next onPause.
     */
    public void setRootDir(String path)
     {
         m_strDefaultDir = path;
     }

    /**
     * Used for the next snapshot name and written to preferences on the next onPause.
     */
    public void setImgFmt(String fmt)
    {
        m_strImgFormat = fmt;
    }
  	
	/**
	 * Native methods implemented in the imagefocus library loaded by the static block.
	 */
	private native int init();

	private native String getCamName();

	private native String getCamURL();

	/**
	 * Length of the usable part of the string from getCamURL.
	 */
	private native int	 getLen();
		
	public native int		startListen();
	
	public native void		startNotify();
	
	public native void		stopNotify();
	
	/**
	 * Takes LISTEN_PAUSE or LISTEN_RUN.
	 */
	private native void		nativePause(int	pause);
	
	private native int 		getParamMin(int iparam);
	
	private native int		getParamMax(int iparam);
	
	private native int		getParamDefault(int iparam);
	
	/**
	 * initParam treats a return of 0 as adjustable.
	 */
	private native int		getParamisAble(int iparam);
	
	/**
	 * The callers treat 0 as success and do not use the return as the parameter value.
	 */
	private native int		getValue(int iparam);
	
	/**
	 * The auto exposure and auto white balance checkboxes compare its return with the requested
	 * value; other callers ignore it.
	 */
	private native int		setValue(int iparam, int value);
	
}
