/*
 * Static bridge that Unity calls to drive a PedometerService and to read stored daily step counts.
 * The start methods act only once pedometerService is set, and they set isStartedFromUnity.
 * getActivitiesBetween sends its JSON back to Unity only when that flag is set.
 * getActivitiesBetween builds one entry per calendar day in a range and fills each from the
 * "Pedometer.db" database. Days with no stored row are inserted with 0 steps before the list is
 * returned.
 */
package com.norsanix.components.libpedometer;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class PedometerManager {
    static final String TAG = "PedometerManager";
    /**
     * While this is null, the start and stop step-counter calls do nothing, and startService is
     * allowed to launch the service.
     */
    public static PedometerService pedometerService;
    /**
     * Set only by the two start methods, and only when the service exists. stopPedometer does not
     * clear it.
     */
    public static boolean isStartedFromUnity;
    /**
     * Changes even when pedometerService is null.
     */
    public static boolean feedback;

    public static void startService() {
        Log.i(TAG, "startService");
        Context context = PedometerManager.getContext();
        // Returns early with no context, or once a service instance is already set, so the service
        // is not started twice.
        if (context == null || pedometerService != null) {
            return;
        }
        // From Android O on, a background start must use startForegroundService, and the platform
        // then expects the service to call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, PedometerService.class));
        } else {
            context.startService(new Intent(context, PedometerService.class));
        }
        Log.i(TAG, "startService, context = " + context);
        CheckThenCreateDB();
    }

    public static void stopService() {
        Context context = PedometerManager.getContext();
        if (context == null) {
            return;
        }

        context.stopService(new Intent(context, PedometerService.class));
    }

    // 从Unity来的startPedometer
    public static void startPedometer() {
        if (pedometerService != null) {
            pedometerService.startPedometer();
            isStartedFromUnity = true;
        }
    }

    /**
     * Stops the whole service rather than calling into pedometerService.
     */
    public static void stopPedometer() {
// 停止service
        stopService();
    }

    // 从Unity来的startAccelerometerStepCounter
    public static void startAccelerometerStepCounter() {
        feedback = true;
        if (pedometerService != null) {
            pedometerService.startAccelerometerStepCounter();
            isStartedFromUnity = true;
        }
    }

    public static void stopAccelerometerStepCounter() {
        feedback = false;
        if (pedometerService != null)
            pedometerService.stopAccelerometerStepCounter();
    }

    /**
     * Creates the database only when DBUtils reports none and a context exists; otherwise the call
     * does nothing.
     */
    public static void CheckThenCreateDB() {
        if (!DBUtils.isDBCreated()) {
            if (PedometerManager.getContext() != null) {
                DBUtils.createDB(PedometerManager.getContext(), "Pedometer.db");
            }
        }
    }

    /**
     * Both arguments are seconds since the epoch. If start falls after end, it logs and returns
     * without sending anything to Unity; equal values give a single day.
     */
    public static void getActivitiesBetween(long startDate,long endDate){

        CheckThenCreateDB();

        Date startDay = new Date(startDate*1000);
        Date endDay = new Date(endDate*1000);

        if (startDay.after(endDay)) {
            Log.e(TAG, "startDay must not after endDay");
            return;
        }

        // If anything below throws, json stays an empty string, and that empty string is what
        // Unity receives.
        String json = "";
        try {
            List<String> days = GetDays(startDay, endDay);

            Log.i(TAG, "days = " + new Gson().toJson(days));

            String []arrayDays = days.toArray(new String[days.size()]);
            List<StepActivity> activities = new ArrayList<>();

            // -------------------------------- 1设置默认值 -------------------------------- //
            for (int i = 0; i < arrayDays.length; i ++){
                // 创建对象并设置默认值
                StepActivity act = new StepActivity();
                // Every day starts at 0 steps, so days missing from the database still appear in
                // the JSON.
                act.date = arrayDays[i];
                act.steps = 0;
                activities.add(act);
            }

            // -------------------------------- 2查询已有并赋值 -------------------------------- //
            // 创建新数据列表
            List<StepActivity> steps2insert = new ArrayList<>();
            // 按日期查询数据库
            List<StepActivity> existStepActivities = DBUtils.queryByWhere(StepActivity.class,"date", arrayDays);

            if( existStepActivities != null || existStepActivities.size() >0) {
                // 已存在的日期，更新step值
                for (int i = 0; i < activities.size(); i++) {
                    // A day found in the database takes its stored steps and id. A day not found
                    // keeps 0 and is queued for insertion. Example: for days D1, D2 and D3 with
                    // only D2 stored at 120 steps, D1 and D3 are inserted at 0, and the JSON is
                    // D1:0, D2:120, D3:0.
                    StepActivity act1 = activities.get(i);
                    StepActivity act2 = FindStepActivityIn(existStepActivities, act1.date);
                    if (act2 == null) {
                        // 查询不到的添加到列表等待批量插入。
                        steps2insert.add(act1);
                        continue;
                    }
                    // 赋值
                    act1.steps = act2.steps;
                    act1.id = act2.id;
                }

            }
            // -------------------------------- 3未存在的批量插入 -------------------------------- //
            if( steps2insert.size() > 0) {
                DBUtils.insertAll(steps2insert);
            }
            json = new Gson().toJson(activities);
            Log.i(TAG, "json = " + json);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (isStartedFromUnity) {
            UnityPlayer.UnitySendMessage("_Instance of Norsanix.Game.PedometerManagerWrapper", "OnQueryPedometerDataFinished", json);
        } else {
            Log.e(TAG, "isStartedFromUnity == false");
        }
    }


    /**
     * Lists yyyy-MM-dd strings from start's day through end's day, using the default time zone.
     * Example: start D1 10:00 and end D3 08:00. The loop adds D2, because D2 10:00 is before end.
     * It then stops, because D3 10:00 is not before end. D3 is added after the loop.
     */
    @NonNull
    private static List<String> GetDays(Date start, Date end) throws ParseException {
        List<String> days = new ArrayList<>();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String str1 =	 format.format(start);
        String str2 = format.format(end);


        Log.i(TAG, "startDateString " + str1);
        Log.i(TAG, "endDateString " + str2);
        // 解析结果未使用
        format.parse(str1);
        format.parse(str2);

        days.add(str1);
        if (!str1.equals(str2)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(start);
            // 在起始日上加1天，等待后续与结束时间比较
            calendar.add(Calendar.DATE,1);
            Date d3 = calendar.getTime();
            // The comparison uses full timestamps, not days, so whether the last day is added
            // inside the loop depends on the time of day.
            while(d3.before(end)){
                days.add(  format.format(d3));
                calendar.add(Calendar.DATE, 1);
                // 实时更新d3
                d3 = calendar.getTime();
            }
            // Avoids a duplicate end day. With start D1 08:00 and end D3 10:00, the loop already
            // adds D3, because D3 08:00 is before end.
            if(!days.contains(str2)){
                days.add( str2 );
            }
        }
        return days;
    }

    /**
     * Linear search that returns the first entry whose date matches exactly, or null when none
     * matches.
     */
    private static StepActivity FindStepActivityIn(List<StepActivity> list, String date) {
        int size = list.size();
        StepActivity act = null;

        for (int i = 0; i < size; i++) {
            act = list.get(i);
            if (act.date.equals(date)) {
                return act;
            }
        }
        return null;
    }

    /**
     * When this returns null, startService, stopService and database creation become no-ops.
     */
    public static Context getContext() {
        return App.getAppContext();
    }
}
