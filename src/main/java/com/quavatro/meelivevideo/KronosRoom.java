/*
 * Java peer of a native room client: the static block loads the engine libraries and calls
 * native_init once, before any instance exists. Each constructor hands native_setup a weak
 * reference to a caller object, and per-instance native state is kept in mNativeContext. Most
 * calls go straight to native methods, while postEventForStart first converts room strings through
 * SDKToolkit. Native code reports back through the two static postEvent methods, passing that weak
 * reference, and they forward to a VideoManager or VideoPlayer if it is still alive.
 */
package com.quavatro.meelivevideo;

import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.lang.ref.WeakReference;

public class KronosRoom {

  public  static   native    void    kronosSetKrnsEnv(int nEnv);
  public  static   native    int     kronosSetRoomSrvAddr(String ip, int port);
  public  static   native    int     kronosSetUserID(String userID);
  public  native    int     initRoomManager(String SDKtoken, String userid, int roomType);
  public  native    int     unInitRoomManager();

  public  static final int  KRONOS_STR_PARAM_UID = 1;
  public  static final int  KRONOS_INT_PARAM_LONG_TIME_ROOM = 1;
  public  static final int  KRONOS_STR_PARAM_APP_CV = 2;
  public  static final int  KRONOS_STR_PARAM_OS_VER = 3;
  public  static final int  KRONOS_STR_PARAM_DEV_UA = 4;

  public  native    void    kronosSetIntParam(int key, int value);
  public  native    void    kronosSetStrParam(String key, int value);

  public  native    void    kronosPostEventForStart(String eventid, String desc, String[] rooms);
  public  native    void    kronosPostEventForMutliStart(String eventid, String desc, String[] rooms, int[] roles, int[] num);
  public  native    void    kronosPostEventForEnd(String eventid);

  public  native    void    kronosRedispatch(boolean b, long current);
  public  native    int     kronosSetRoomInfo(String roomId, String sdkMsgBuf, int sdkMsgNum, int msgType);

  //多主播接口，主播退出
  public  native    void    kronosStopChorus(String userId);

  /**
   * 开始，探测延时
   */
  public  native    void    kronosStartProbeDelay(int iOpt, String msg);

  /**
   * 返回codec信息主动请求
   *
   */
  public native     int     kronosStartGetInfo();
  public native     int     kronosStopGetInfo();

  public native     int     kronosStartPlay(String url, int width);
  public	native		void    kronosStopPlay();

  static {
    VideoEngine.loadLibraries();
    native_init();
  }

  /**
   * Wrapping the caller in a WeakReference keeps the native side from holding it alive; once it is
   * collected, callbacks find null and do nothing.
   */
  public KronosRoom(Object weak__this) {
    native_setup(new WeakReference<Object>(weak__this));
  }

  private native void native_setup(Object mediaplayer_this);
  public  static native void native_init();

  public native void release();

  public long mNativeContext; // accessed by native methods


  /**
   * With two or more rooms each string is split via SDKToolkit into an id, a slot and a position,
   * giving three parallel arrays for the multi-start call. With one room, or none, only the id is
   * converted and the plain start call is used. A null array throws NullPointerException at
   * rooms.length.
   */
  public void postEventForStart(String eventid, String desc, String[] rooms) {
    String[] krnsRooms = new String[rooms.length];
    if(rooms.length > 1) {
      int[] roles = new int[rooms.length];
      int[] numbs = new int[rooms.length];

      for(int i = 0; i < rooms.length; i++){
        krnsRooms[i] = SDKToolkit.getKrnsRoomID(rooms[i]);
        roles[i] = SDKToolkit.getKrnsSlot(rooms[i]);
        numbs[i] = SDKToolkit.getKrnsPos(rooms[i]);
      }

      kronosPostEventForMutliStart(eventid, desc, krnsRooms, roles, numbs);
    }
    else {
      for(int i = 0; i < rooms.length; i++) {
        krnsRooms[i] = SDKToolkit.getKrnsRoomID(rooms[i]);
      }

      kronosPostEventForStart(eventid, desc, krnsRooms);
    }
  }

  public static void postEventFromNative(Object mediaplayer_ref, int evt, int para1, long para2, long para3, String para4, int para5) {
    // A null referent fails both instanceof tests, so events that arrive after the target was
    // collected are dropped.
    Object obj = ((WeakReference)mediaplayer_ref).get();
    if(obj instanceof VideoManager) {
      ((VideoManager) obj).streamInfoCallback(evt, para1, para2, para3, para4, para5);
    }
    else if(obj instanceof VideoPlayer){
      ((VideoPlayer) obj).streamInfoCallback(evt, para1, para2, para3, para4, para5);
    }
  }

  public static void postEventFromChorusNative(Object mediaplayer_ref, int evt, long para) {
    Object obj = ((WeakReference)mediaplayer_ref).get();
    // The pair evt -1 with para -100 triggers onStopChorus; since the next test is not an else
    // branch, a VideoManager then also receives onStartChorus with those same values.
    if(evt == -1 && para == -100 && obj instanceof VideoManager) {
      ((VideoManager) obj).onStopChorus();
    }
    if(obj instanceof VideoManager) {
      ((VideoManager) obj).onStartChorus(evt, para);
    }
  }

}
