/*
 * Logging front end. Most console methods prefix the message with the caller's file, line and
 * method, read from the stack, and send it to KLog or android.util.Log. Console output depends on
 * Constants.Debug.DEBUG everywhere except the two d overloads taking only Strings and
 * writeFileSleep. Other methods append lines to files under Zeroner/ through Util, and several of
 * them do so whatever DEBUG says. The stack lookups use fixed frame indexes, so they report the
 * right caller only when reached through the wrapper depth used here.
 */
package com.galnelor.zeroner_pro.util;

import android.util.Log;

import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.library.KLog;
import com.zeroner.blemidautumn.utils.SingleThreadUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LogUtil {


    /**
     * Uses the caller-supplied method name instead of a stack lookup and logs whether or not DEBUG
     * is on.
     */
    public static void d(String TAG,String method,String msg){
        msg= "["+method+"]"+msg;
        KLog.d(TAG, msg);
    }

    /**
     * Not gated on DEBUG; getLineMethod's fixed depth lands on the code that called this method.
     */
    public static void d(String TAG, String msg){
        String lineMethod = getLineMethod();
        msg = "["+lineMethod+"]"+msg;
        KLog.d(TAG, msg);
    }
    /**
     * The console line uses getFileLineMethod, whose frame 2 is this method's caller, and is
     * written only when DEBUG is on. With isOk the message is also written, time-prefixed, to a
     * date-named log_zk.txt under Zeroner/Connect/, even when DEBUG is off.
     */
    public static void d(String TAG, String msg, boolean isOk){
        if(Constants.Debug.DEBUG) {
            String lineMethod = getFileLineMethod();
            KLog.d(TAG, "[" + lineMethod + "]" + msg);
        }
        if(isOk){
            try {
                //写入sd卡
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String curTime = sdf.format(Calendar.getInstance().getTime());
                DateUtil dateUtil = new DateUtil();
                Util.write2SDFromInput("Zeroner/Connect/",dateUtil.getYyyyMMddDate()+"log_zk.txt",
                        Util.StringTOInputStream("\n" + curTime + ":" + msg));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
    public static void d_no(String TAG, String msg){
        if(Constants.Debug.DEBUG){
            String lineMethod = getLineMethod();
            KLog.d(TAG, "["+lineMethod+"]"+msg);
        }
    }

    public static void d(String msg){
        if(Constants.Debug.DEBUG){
            String lineMethod = getLineMethod();
            KLog.d(_FILE_(), "["+lineMethod+"]"+msg);
        }
    }
    /**
     * Writes straight to android.util.Log instead of KLog, under the fixed tag from _FILE_().
     */
    public static void d_no(String msg){
        if(Constants.Debug.DEBUG){
            String lineMethod = getLineMethod();
            Log.d(_FILE_(), "["+lineMethod+"]"+msg);
        }
    }
    public static void w(String TAG,String msg){
        if(Constants.Debug.DEBUG){
            String lineMethod = getLineMethod();
            KLog.w(TAG, "["+lineMethod+"]"+msg);
        }
    }

    public static void w(String msg){
        if(Constants.Debug.DEBUG){
            String lineMethod = getLineMethod();
            KLog.w(_FILE_(), "["+lineMethod+"]"+msg);
        }
    }
    public static void i(String TAG, String msg){
        if(Constants.Debug.DEBUG){
            String lineMethod = getLineMethod();
            KLog.i(TAG, "["+lineMethod+"]"+msg);
        }
    }
    public static void i(String TAG,String[] headerString, String msg){
        if(Constants.Debug.DEBUG){
            String lineMethod = getLineMethod();
            KLog.i(TAG, headerString, "["+lineMethod+"]"+msg);
        }
    }
    public static void i(String msg){
        if(Constants.Debug.DEBUG){
            String lineMethod = getLineMethod();
            KLog.i(_FILE_(), "["+lineMethod+"]"+msg);
        }
    }
    public static void e(String msg){
        if(Constants.Debug.DEBUG){
            String lineMethod = getLineMethod();
            KLog.e(_FILE_(), lineMethod+msg);
    }
}
    public static void e(String TAG,String msg){
        if(Constants.Debug.DEBUG){
            String lineMethod = getLineMethod();
            KLog.e(TAG, lineMethod+msg);
        }
    }
    public static String getFileLineMethod(){
        // Frame 0 is this method, frame 1 its caller and frame 2 the caller's caller, so from
        // d(TAG,msg,isOk) it names the code that logged.
        StackTraceElement trace =  new Exception().getStackTrace()[2];
        String fileName = trace.getFileName();
        int lineNum = trace.getLineNumber();
        String methodName = trace.getMethodName();
        StringBuilder sb =new StringBuilder();
        sb.append("[ (").append(fileName).append(":").append(lineNum).append(")#")
                .append(methodName).append(" ] ");
        return sb.toString();
    }
    public static String getFileLineMethod2(){
        StackTraceElement trace =  new Exception().getStackTrace()[2];
        String fileName = trace.getFileName();
        int lineNum = trace.getLineNumber();
        String methodName = trace.getMethodName();
        StringBuilder sb =new StringBuilder();
        sb.append("[ (").append(fileName).append(":").append(lineNum).append(")#")
                .append(methodName).append(" ] ");
        return sb.toString();
    }
    /**
     * 在调用该方法的地方生成特定客户端格式的log
     */
    public static String getLineMethod(){
        // Index 4 skips the frames of the stack walk itself, this method and one LogUtil wrapper,
        // so the result names the code that called the wrapper. Calling it through more or fewer
        // layers reports a different frame. The output looks like "[ (Foo.java:42)#run ] ".
        StackTraceElement trace =  Thread.currentThread().getStackTrace()[4];
        String fileName = trace.getFileName();
        int lineNum = trace.getLineNumber();
        String methodName = trace.getMethodName();
        StringBuilder sb =new StringBuilder();
        sb.append("[ (").append(fileName).append(":").append(lineNum).append(")#")
                .append(methodName).append(" ] ");
        return sb.toString();
    }
    /**
     * Fixed tag used by the overloads that take no TAG.
     */
    public static String _FILE_(){
        String FILE="iwown";
        return FILE;
    }
    public static String _FUNC_() {
        // Index 0 is _FUNC_ itself, so index 1 is the method that called it; _LINE_ works the same
        // way.
        return new Exception().getStackTrace()[1].getMethodName();
    }
    public static int _LINE_(){
        return new Exception().getStackTrace()[1].getLineNumber();
    }

    public static String _TIME_()
    {
        Date now = new Date();
        // Millisecond-precision timestamp, formatted with a new formatter on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return sdf.format(now);
    }

    /**
     * Prefixes msg with the current time and writes it under Zeroner/zeroner_3/blelog/ to a file
     * named from DateUtil's date string, fileName and .txt, so each day and name pair gets its own
     * file. This is not gated on DEBUG, and a failure only prints its stack trace.
     */
    public static void write2Sd(String msg,String fileName) {
        try {
            //写入sd卡
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String curTime = sdf.format(Calendar.getInstance().getTime());
            DateUtil dateUtil = new DateUtil();
            Util.write2SDFromString("Zeroner/zeroner_3/blelog/",dateUtil.getYyyyMMddDate()+fileName+".txt",
                    curTime+ ":" + msg);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Like write2Sd but with no timestamp prefix, and under Zeroner/zeroner_5_0/log/.
     */
    public static void write2SdNoDate(String msg,String fileName) {
        try {
        //写入sd卡
            DateUtil dateUtil = new DateUtil();
            Util.write2SDFromString("Zeroner/zeroner_5_0/log/",dateUtil.getYyyyMMddDate()+fileName+".txt", msg);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    public static void upgradeLog(String msg,String tag) {//包下载升级日志
        // Both the console line and the write to the "upgrade" file happen only when DEBUG is on;
        // the file line leaves out the caller location.
        if (Constants.Debug.DEBUG) {
            String lineMethod = getLineMethod();
            Log.d(tag, lineMethod + msg);
            write2Sd(msg,"upgrade");
        }
    }

    public static void file(final String msg) {//常规事件的写入文件操作

        if (Constants.Debug.DEBUG) {
            // The location must be read here on the calling thread, because inside the Runnable
            // the stack would belong to the log thread.
            final String lineMethod = getLineMethod();
            Log.e(_FILE_(), "[" + lineMethod + "]" + msg);
            // The write is handed to SingleThreadUtil's log executor, so the caller does not wait
            // on file I/O; it lands in the same dated _bleup file that writeBleUpData2SD uses.
            SingleThreadUtil.getLogSingleThread().execute(new Runnable() {
                @Override
                public void run() {
                    write2Sd("[" + lineMethod + "]" + msg,"_bleup");
                }
            });
        }
    }

    /**
     * When DEBUG is on, writes a time-prefixed line on an ExecutorUtils thread to a date-plus-name
     * file ending in .java under Zeroner/zeroner_3/HomeData, with no caller location.
     */
    public static void file(final String msg,final String name){

        if (Constants.Debug.DEBUG) {
            ExecutorUtils.getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String curTime = sdf.format(Calendar.getInstance().getTime());
                    DateUtil dateUtil = new DateUtil();
                    try {
                        Util.wirteData2File("Zeroner/zeroner_3/HomeData", dateUtil.getYyyyMMddDate() + name+".java",
                                Util.StringTOInputStream("\n" +curTime+":"+msg));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

    }


    public static void msgPushLog(String TAG,String msg) {//消息推送日志
        if (Constants.Debug.DEBUG) {
            // getLineMethod is called directly from this method both times, so the console line
            // and the msgpush file line carry the same caller location.
            Log.d(TAG, getLineMethod() + msg);
            String lineMethod = getLineMethod();
            write2Sd("[" + lineMethod + "]" + msg,"msgpush");
        }
    }

    public static void syncDataLog(String msg,String TAG) {
    }

    public static void writeBleUpData2SD(String msg) {

        // The location is read before the DEBUG check because the file line needs it too. The
        // write to the dated _bleup.txt happens even when DEBUG is off.
        String lineMethod = getLineMethod();
        if (Constants.Debug.DEBUG) {
            Log.d(_FILE_(), "[" + lineMethod + "]" + msg);
        }
        try {
            //写入sd卡
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String curTime = sdf.format(Calendar.getInstance().getTime());
            DateUtil dateUtil = new DateUtil();
            Util.write2SDFromString("Zeroner/zeroner_3/blelog/",dateUtil.getYyyyMMddDate()+"_bleup.txt",
                    curTime+ ":[" + lineMethod + "]" + msg);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    public static void writeFileSleep(String mac,String time,String tag,String msg) {
        try {

            // For mac "AA", time "20" and tag "x", the file is uid-AA-date-20-source-x in folder
            // Zeroner/zeroner_5_0/sleep/20/. This runs, and logs under the tag testSleep,
            // regardless of DEBUG.
            String nameFile = "uid-"+mac+"-date-"+time+"-source-"+tag;
            String sd1="Zeroner/zeroner_5_0/sleep/"+time+"/";
            Log.d("testSleep","写进文件: "+sd1);
            Util.write2SDFromString_1(sd1,nameFile,msg);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }
    public static void writeSleepDataToSD(String deviceName,String msg) {
        // The console line appears only when DEBUG is on, but msg is always written to deviceName
        // plus .txt under Zeroner/zeroner_5_0/blelog/61_data/.
        if (Constants.Debug.DEBUG){
            String lineMethod = getLineMethod();
            Log.d(_FILE_(), "["+lineMethod+"]"+msg);
        }
        try {
            //写入sd卡
            Util.write2SDFromString_1("Zeroner/zeroner_5_0/blelog/61_data/",deviceName+".txt",msg);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
