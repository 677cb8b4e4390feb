/*
 * Keeps one audio engine per engine type in a shared static map and forwards lifecycle and
 * head-tracking events to every engine cached there. getAudioEngineInstance builds an engine the
 * first time a type is asked for and caches it. The head-rotation listener, onResume, onPause and
 * onDestroy then loop over whatever engines are cached at that moment. onDestroy empties the map,
 * so a later request builds a new engine.
 */
package com.brisato.audio360;

import android.content.Context;
import android.util.Log;

import com.brisato.lib.vr.listener.NVRHeadRotationListener;
import com.brisato.lib.vr.tracker.HeadInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Audio360 Engine Controller
 */
public class BrisatoAudio360Engine{
    /**
     * Engine Type
     */
    public enum AUDIO_ENGINE_TYPE{
        FACEBOOK
    }
    /**
     * Sample rate 48000 Hz
     */
    public static final float SAMPLES_48000 = 48000.0f;
    /**
     * Sample rate 44100 Hz
     */
    public static final float SAMPLES_44100 = 44100.0f;
    //变量
    static final Map<AUDIO_ENGINE_TYPE, IBrisatoAudio360Engine> mSingletonMap = new ConcurrentHashMap<AUDIO_ENGINE_TYPE, IBrisatoAudio360Engine>();
    //****************************引擎****************************//

    /**
     * 获取Audio360 Engine实例
     * @param context 上下文
     * @param engineType 引擎的类型
     * @param <T> 引擎的类型
     * @return 该类型的引擎实例
     */
    public static synchronized <T extends IBrisatoAudio360Engine> T getAudioEngineInstance(Context context, AUDIO_ENGINE_TYPE engineType){
        IBrisatoAudio360Engine engine = null;

        //先看看Map中有没有
        if(mSingletonMap.get(engineType) != null){
            // The cast to T is unchecked, so a caller asking for the wrong engine subtype gets a
            // ClassCastException where the result is assigned.
            return (T)mSingletonMap.get(engineType);
        }
        //没有则创建并放入Map中
        switch (engineType){
            case FACEBOOK:{
                //没有FB的audio engine 使用空实现
                Log.e("ccc","getAudioEngineInstance failed, com.twobigears.audio360.AudioEngine not exist!");
                // The enum's only constant always maps to a new Empty360Engine, and the error is
                // logged each time one is built, once per map lifetime.
                engine = new Empty360Engine();
                break;
            }
            default:
                break;
        }
        mSingletonMap.put(engineType, engine);
        return (T)engine;
    }
    /**
     * 立体音相关的设置 sensor的更新 暂停 销毁
     */
    public static NVRHeadRotationListener nvrHeadRotationListener = new NVRHeadRotationListener() {
        @Override
        public void onHeadRotation(HeadInfo headInfo) {
            // Runs on every head-rotation event for every cached engine; a fresh four-element
            // array is filled for each engine, so no two engines receive the same array.
            for(IBrisatoAudio360Engine audio360Engine : mSingletonMap.values()) {
                if(audio360Engine == null)
                    continue;
                //提供Quat四元素就可以了
                float[] quat = new float[4];
                headInfo.getQuaternion(quat);
                // 第三个分量取反
                quat[2] = -quat[2];
                //更新引擎中的状态
                audio360Engine.updateSensorQuat(quat);
            }
        }
    };
    //****************************引擎****************************//
    public static void onResume(){
        // Unlike getAudioEngineInstance this is not synchronized; iteration over a
        // ConcurrentHashMap is weakly consistent, so an engine added during the loop may or may
        // not be resumed, but no ConcurrentModificationException is thrown.
        if(mSingletonMap == null || mSingletonMap.size() == 0) return;
        for(IBrisatoAudio360Engine audio360Engine : mSingletonMap.values()) {
            if(audio360Engine == null)
                continue;
            audio360Engine.onEngineResume();
        }
    }
    public static void onPause(){
        if(mSingletonMap == null || mSingletonMap.size() == 0) return;
        for(IBrisatoAudio360Engine audio360Engine : mSingletonMap.values()) {
            if(audio360Engine == null)
                continue;
            audio360Engine.onEnginePause();
        }
    }
    public static void onDestroy(){
        if(mSingletonMap == null || mSingletonMap.size() == 0) return;
        for(IBrisatoAudio360Engine audio360Engine : mSingletonMap.values()) {
            if(audio360Engine == null)
                continue;
            audio360Engine.onEngineDestroy();
        }
        // Clearing after destroy makes the next getAudioEngineInstance call build a fresh engine
        // rather than return one that was already destroyed.
        mSingletonMap.clear();
    }
    public static synchronized boolean isFBEngineEnabled(){
        if(mSingletonMap == null || mSingletonMap.size() == 0) return false;

        IBrisatoAudio360Engine engine = mSingletonMap.get(AUDIO_ENGINE_TYPE.FACEBOOK);
        // True only when an engine is cached for the single enum constant and reports itself
        // initialized; before the first getAudioEngineInstance call, or after onDestroy, it is
        // false.
        return engine != null && engine.onEngineInitialized();
    }
}
