/*
 * Builds the JSON request bodies for the evaluation service's endpoints and sends each through the
 * SOEService Retrofit interface, returning the Observable; nothing is sent until it is subscribed.
 * Every URL is the SOEComponent base URL plus a fixed path, so SOEComponent.getInstance() must
 * return an instance before any call. The evaluation parameter supplies the user, class, school,
 * business, region, scene and question fields shared by the token, log and offline-submission
 * bodies. createRequestJson folds its reference text, rank and extra parameters into the single
 * string sent as requestJson.
 */
package cn.alnora.soe.mvvm.model;

import android.app.Application;

import cn.alnora.soe.app.SOEComponent;
import cn.alnora.soe.entity.SOEAudioRecordParam;
import cn.alnora.soe.entity.SOEComponentEvaluationParam;
import cn.alnora.soe.entity.SOECorrectResult;
import cn.alnora.soe.entity.SOEEngineConfig;
import cn.alnora.soe.entity.SOEOfflineInfo;
import cn.alnora.soe.entity.SOETokenInfo;
import cn.alnora.soe.mvvm.model.api.service.SOEService;
import cn.alnora.soe.utils.SOEUUIDUtil;

import com.google.gson.Gson;

import network.callback.JsonRequestBody;
import support.common.network.base.BaseModel;
import app.upload.model.UpToken;

import io.reactivex.Observable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SOEConfigModel extends BaseModel {

    public SOEConfigModel(Application application) {
        super(application);
    }

    /**
     * Puts refText and rank at top level, scoreCoeff and oovWords together under key "2", and
     * every other extra entry under key "0". Example: extras {scoreCoeff: 1.2, level: "a"} give
     * {"refText":…,"rank":…,"2":{"scoreCoeff":1.2},"0":{"level":"a"}}. Returns null if a value
     * cannot be put into the JSON object.
     */
    private String createRequestJson(SOEComponentEvaluationParam param) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("refText", param.refText);
            jsonObject.put("rank", param.rank);

            // With no extras the text holds only refText and rank, with no "0" or "2" key.
            if (param.extraParam == null || param.extraParam.size() == 0) {
                return jsonObject.toString();
            }

            //scoreCoeff,oovWords 特殊字段内容
            Map<String, Object> extra = new LinkedHashMap<>(param.extraParam);
            // Removing the special keys from a copy leaves the caller's map untouched.
            Object scoreCoeff = extra.remove("scoreCoeff");
            Object oovWords = extra.remove("oovWords");
            if (scoreCoeff != null || oovWords != null) {
                JSONObject scoreObject = new JSONObject();
                // JSONObject.put with a null value removes the key, so only the fields actually
                // present appear in the nested object.
                scoreObject.put("scoreCoeff", scoreCoeff);
                scoreObject.put("oovWords", oovWords);
                jsonObject.put(String.valueOf(2), scoreObject);
            }

            //其他参数以JSON传递
            if (extra.size() > 0) {
                // Round-trips the remaining map through Gson so nested maps, lists and objects
                // become JSON values that JSONObject accepts.
                JSONObject requestObject = new JSONObject(new Gson().toJson(extra));
                jsonObject.put(String.valueOf(0), requestObject);
            }

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Observable<List<SOEEngineConfig>> getConfig() {
        // The body is built with no fields; the engine configuration list comes back as the
        // decoded data.
        String url = SOEComponent.getInstance().getBaseUrl() + "/api/initialize/v2";
        RequestBody body = JsonRequestBody.builder()
                .build();
        return mRepositoryManager.create(SOEService.class).getConfig(url, body);
    }

    public Observable<SOETokenInfo> getToken(int engine, SOEComponentEvaluationParam param) {
        String url = SOEComponent.getInstance().getBaseUrl() + "/api/acquire/v2";
        RequestBody body = JsonRequestBody.builder()
                .putObject("quesType", param.quesType) //题型
                .putString("userId", param.userId)//用户id
                .putObject("sceneId", param.scene)//使用场景
                .putString("classId", param.classId)//课程或教材id
                .putString("schoolId", param.schoolId)
                .putString("bussinessId", param.businessId)
                .putString("regionCode", param.regionCode)  //国家地区代号
                .putObject("duration", param.duration)//测评音频的时长
                .putObject("vip", param.vip)//是否是VIP用户
                .build();
        return mRepositoryManager.create(SOEService.class).getToken(url, body);
    }

    public Observable<UpToken> getUploadToken(String fileName, boolean convert) {
        String url = SOEComponent.getInstance().getBaseUrl() + "/api/getUploadToken";
        // convert is sent as the integer 1 or 0 rather than as a boolean.
        RequestBody body = JsonRequestBody.builder()
                .putString("fileName", fileName)
                .putInt("convert", convert ? 1 : 0)
                .build();
        return mRepositoryManager.create(SOEService.class).getUploadToken(url, body);
    }

    public Observable<String> releaseToken(String token, String userId) {
        String url = SOEComponent.getInstance().getBaseUrl() + "/api/release/v2";
        RequestBody body = JsonRequestBody.builder()
                .putString("token", token)
                .putString("userId", userId)//userId 用户id
                .build();
        return mRepositoryManager.create(SOEService.class).releaseToken(url, body);
    }

    public Observable<List<SOECorrectResult>> result(List<String> idList) {
        String url = SOEComponent.getInstance().getBaseUrl() + "/api/result/finished";
        // The id list travels as one string field holding a JSON array, such as ["a","b"], not as
        // a nested array.
        RequestBody body = JsonRequestBody.builder()
                .putString("idList", new Gson().toJson(idList))//id列表
                .build();
        return mRepositoryManager.create(SOEService.class).result(url, body);
    }

    public Observable<String> submitLog(int engine, long startTimestamp, long endTimestamp, int status, String errMsg, String refText, SOEComponentEvaluationParam param) {
        // Per-install id read from the component preferences, so logs from one device share the
        // same devId until that cache is cleared.
        String uuid = SOEUUIDUtil.getLocalUUID();
        String url = SOEComponent.getInstance().getBaseUrl() + "/api/log/v2";
        // engine is sent as text, submitTime carries startTimestamp and endTime carries
        // endTimestamp, and vip defaults to 1 when the parameter leaves it null.
        RequestBody body = JsonRequestBody.builder()
                .putString("engine", String.valueOf(engine))//测评引擎
                .putInt("status", status) //状态
                .putString("result", refText) //测评结果
                .putString("devId", uuid) //测评的设备id
                .putLong("endTime", endTimestamp) //测评时间
                .putLong("submitTime", startTimestamp) //提交的时间
                .putString("userId", param.userId)//userId 用户id
                .putString("classId", param.classId)//classId 课程或教材id
                .putString("schoolCode", param.schoolId)
                .putString("bussinessId", param.businessId)
                .putString("regionCode", param.regionCode)  //国家地区代号
                .putObject("sceneId", param.scene)//sceneId 使用场景id
                .putString("quesId", param.quesId) //quesId 题目id
                .putObject("quesType", param.quesType)//quesType 题型
                .putInt("vip", param.vip == null ? 1 : param.vip) //是否是vip 默认是
                .build();
        return mRepositoryManager.create(SOEService.class).submitLog(url, body);
    }

    public Observable<SOEOfflineInfo> submitOfflineEvaluation(int engine, SOEComponentEvaluationParam param, SOEAudioRecordParam audioRecordBean) {
        // A new random id on each call, so every submission has its own requestId.
        String requestID = SOEUUIDUtil.getTempUUID();
        String url = SOEComponent.getInstance().getBaseUrl() + "/api/submit";
        // An engine of -1 is sent as an empty string, and requestJson receives whatever
        // createRequestJson returns, null included.
        RequestBody requestBody = JsonRequestBody.builder()
                .putString("engine", engine == -1 ? "" : String.valueOf(engine)) //测评引擎
                .putString("audioPath", audioRecordBean.audioUrl) //音频路径
                .putString("requestId", requestID) //request id
                .putString("requestJson", createRequestJson(param))    //对应请求json
                .putString("userId", param.userId) //userId 用户id
                .putString("classId", param.classId) //课程或教材id
                .putString("schoolCode", param.schoolId)
                .putString("bussinessId", param.businessId)
                .putObject("sceneId", param.scene)//sceneId 使用场景id
                .putString("regionCode", param.regionCode)  //国家地区代号
                .putObject("duration", param.duration) //测评音频的时长
                .putString("quesId", param.quesId) //quesId 题目id
                .putObject("quesType", param.quesType) //quesType 题型
                .putInt("vip", param.vip == null ? 1 : param.vip) //是否是vip 默认是
                .build();
        return mRepositoryManager.create(SOEService.class).submitOfflineEvaluation(url, requestBody);
    }
}
