/*
 * Answers an H5 page's request for the signed-in user by returning the user's profile fields and
 * the current access token as one JSON string.
 */
package app.dialog;

import com.alibaba.fastjson.JSONObject;
import com.syririx.xbase.common.UserManager;
import com.syririx.xweb.AbsH5Activity;
import com.syririx.xweb.HybridConfig;
import com.syririx.xweb.js.abs.AbsJsExecutor;

public class UserInfoJsExecutor extends AbsJsExecutor {
    @Override
    public String nativeToJsData(AbsH5Activity activity, String jsCallbackName, HybridConfig config) {
        // When no user is signed in the method returns null instead of JSON.
        if (UserManager.getInstance().getUser() != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", UserManager.getInstance().getUser().getId());
            jsonObject.put("openid", UserManager.getInstance().getUser().getOpenid());
            jsonObject.put("bendOpenid", UserManager.getInstance().getUser().getBendOpenid());
            // Some keys differ from the getters they read: gender comes from getSex and subject
            // from getSubjectId, so pages must use these key names.
            jsonObject.put("gender", UserManager.getInstance().getUser().getSex());
            jsonObject.put("nickname", UserManager.getInstance().getUser().getNickName());
            jsonObject.put("realName", UserManager.getInstance().getUser().getRealName());
            jsonObject.put("avatarUrl", UserManager.getInstance().getUser().getAvatarUrl());
            jsonObject.put("subject", UserManager.getInstance().getUser().getSubjectId());
            jsonObject.put("student", UserManager.getInstance().getUser().getStudent());
            // The access token is read from UserManager itself, not from the user object, and is
            // sent to the page alongside the profile.
            jsonObject.put("accessToken", UserManager.getInstance().getAccessToken());
            return jsonObject.toJSONString();
        }
        return null;
    }
}
