// Stand-in for the Baidu navigation SDK (a navigation engine, not rebuilt): told how the engine start went.
package com.baidu.navisdk;

public class BNaviEngineManager {
    public interface NaviEngineInitListener {
        void engineInitSuccess();

        void engineInitStart();

        void engineInitFail();
    }
}
