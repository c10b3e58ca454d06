package com.soltazo.sdklibrary.kernel.network;

/**
 * Raw transport-level callback; SceneBase implements it and maps results to OnSceneBack.
 */
public interface NetSceneCallBack {

    /**
     * 请求成功
     *
     * @param responseCode 返回码
     * @param jsonResponse 数据
     */
    void onSceneSuccess(int responseCode, byte[] jsonResponse);

    /**
     * 请求失败
     *
     * @param errCode
     */
    void onSceneFail(int errCode);
}
