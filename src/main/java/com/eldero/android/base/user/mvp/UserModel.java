/*
 * Manages the signed-in user: an xUtils database holds the current UserEntity and the user's
 * UserDothing items, SPUtils preferences hold the token and uuid, and xUtils HTTP calls fetch both
 * from the server. Login runs as a chain of asynchronous requests. It validates credentials for a
 * token, looks up the account by that token, decodes the reply to get the uuid, fetches the
 * profile by token and uuid, then decodes it and stores it as the single UserEntity row. Each step
 * starts the next from its success handler, so the chain fixes the order, not the caller. The two
 * callback fields are set when a login or refresh starts, and the later steps report to them. The
 * other methods are independent requests that report straight to the callback they are given.
 */
package com.eldero.android.base.user.mvp;

import android.text.TextUtils;

import com.norlario.android.utilslibrary.SPUtils;
import com.norlario.android.utilslibrary.StringUtils;
import com.norlario.android.utilslibrary.ToastUtils;
import com.norlario.android.utilslibrary.UtilsInit;
import com.eldero.android.R;
import com.eldero.android.application.MyApplication;
import com.eldero.android.config.BaseRequestUrl;
import com.eldero.android.utils.ElderoJSSDKUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * One instance should drive a given login or refresh chain, because the chain's later steps report
 * only to the callback fields of the instance that started it.
 */
public class UserModel {

    /**
     * Database handle opened from the application's shared DaoConfig; every table read or write
     * below goes through it, including those made inside HTTP callbacks.
     */
    private DbManager db = x.getDb(MyApplication.daoConfig);
    /**
     * Set by requestUserToken and aliRealName. The chained steps from requestUserUUID onward
     * report to it only when it is non-null. Nothing here resets it, so it stays set for later
     * chains on the same instance.
     */
    private UserConstract.RequestUserLoginCallback callback;
    /**
     * Set by requestRefreshUserToken. The chained steps notify it alongside callback, so if both
     * have been set on this instance, both receive each outcome.
     */
    private UserConstract.RequestUserRefreshCallback userRefreshCallback;


    /**
     * Returns the first stored UserEntity. requestSM2(String) replaces the table contents with one
     * row, so this is the user saved by the last completed login or refresh. A database error is
     * printed and yields null.
     */
    public UserEntity getUser(){
        try {
            return db.selector(UserEntity.class).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return  null;
    }


    /**
     * Signs the user out locally: clears the user table, then the uuid, token and usermsg_03
     * preference keys, then notifies the JS SDK. All steps share one try, so a database error on
     * the delete skips both the preference removal and the SDK notice.
     */
    public void userLoginOut(){
        try {
            db.delete(UserEntity.class);
            SPUtils.init().remove("uuid");
            SPUtils.init().remove("token");
            SPUtils.init().remove("usermsg_03");

            //将登录注销的消息传递给jssdk
            ElderoJSSDKUtil.LoginOut();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored UserDothing items as last written by requestUserDonthing; a database
     * error is printed and yields null.
     */
    public List<UserDothing> getUserDothing(){
        try {
            return db.selector(UserDothing.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Clears the stored UserDothing items without contacting the server.
     */
    public void deleteDothing(){
        try {
            db.delete(UserDothing.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the user's items for the uuid kept in preferences and replaces the local copy. The
     * uuid is appended to the query string as is, and an empty string is sent when none is stored.
     * The callback is the parameter, not the field.
     */
    public void requestUserDonthing(final UserConstract.RequestUserLoginCallback callback){
        String requestUrl="http://gov-portal.example/interface/hbgrzx.do?uuid="+
                SPUtils.init().getString("uuid","");
        RequestParams requestParams=new RequestParams(requestUrl);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // result is compared as the string true; a missing field gives the empty
                    // default and goes to the else branch, which reports null instead of a list.
                    String resultFlag=jsonObject.optString("result","");
                    if(resultFlag.equals("true")){
                        JSONArray jsonArray=jsonObject.optJSONArray("info");
                        // A success reply without an info array is treated as an empty list. The
                        // stored items are still cleared, and the callback gets an empty list
                        // rather than null.
                        if(jsonArray==null){
                            jsonArray=new JSONArray();
                        }
                        List<UserDothing> dothings=new ArrayList<>();
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject itemObj=jsonArray.getJSONObject(i);
                            UserDothing dothing=new UserDothing();
                            // Field mapping: title goes to the title setter, type to
                            // setDothingname and time to setDothingtime; missing keys become empty
                            // strings.
                            dothing.setDonthingtitle(itemObj.optString("title",""));
                            dothing.setDothingname(itemObj.optString("type",""));
                            dothing.setDothingtime(itemObj.optString("time",""));
                            dothings.add(dothing);
                        }
                        // Old rows are deleted before the new list is saved, so the table mirrors
                        // exactly this reply and getUserDothing returns these items.
                        db.delete(UserDothing.class);
                        db.save(dothings);
                        // The message argument is empty on both outcomes, so callers tell success
                        // from failure by whether the list is null.
                        callback.requestDothing("",dothings);
                    }else{
                        callback.requestDothing("",null);
                    }
                } catch (Exception e) {
                    // Malformed JSON or a database error ends here; it is printed and no callback
                    // is made.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Validates credentials with a form POST to the userValidate address and, on success,
     * continues the login chain. A rejected login is reported through requestBack with the server
     * message and a null user.
     */
    public void requestUserToken(String mobile, String pwd, String usertype,
                                 final UserConstract.RequestUserLoginCallback callback){
        // Storing the callback in the field is what lets requestUserUUID, both requestSM2
        // overloads and requestUserMsg report back, since none of them takes a callback parameter.
        this.callback=callback;
        // values are JSON-escaped so quotes or backslashes in user input keep the JSON valid
        String params="{\"loginname\": "+JSONObject.quote(mobile)+",\"password\": "+JSONObject.quote(pwd)+",\"usertype\": "+JSONObject.quote(usertype)+"}";
        // the password goes in the form body, not in the URL
        RequestParams requestParams=new RequestParams(BaseRequestUrl.getInstance().getUserPostUrl("userValidate"));
        // The whole JSON text is sent as one form field named params. For example, mobile 123,
        // password p and usertype 1 give {"loginname": "123","password": "p","usertype": "1"}.
        requestParams.addBodyParameter("params",params);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String retcode=jsonObject.optString("retcode","");
                    // Only a retcode of exactly 000000 counts as success. A missing retcode
                    // defaults to empty and takes the error branch, which reports msg or an empty
                    // message.
                    if(retcode.equals("000000")){
                        // data holds the token object as a nested JSON value; optString turns it
                        // into text, which is parsed again to read token.
                        String data=jsonObject.optString("data","");
                        JSONObject dataObj=new JSONObject(data);
                        String token=dataObj.optString("token","");
                        // The token is stored before the next request, so the token preference is
                        // already set while the chain runs; requestUserUUID also receives it
                        // directly.
                        SPUtils.init().put("token",token);
                        requestUserUUID(token);
                    }else{
                        String message=jsonObject.optString("msg","");
                        callback.requestBack(message,null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure reports the localized net_error string, and the chain does not
                // continue.
                callback.requestBack(UtilsInit.getContext().getString(R.string.net_error),null);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Performs the same credential check as requestUserToken, but stores the callback in
     * userRefreshCallback. At the end of the chain that field gets refreshsucess rather than the
     * user entity.
     */
    public void requestRefreshUserToken(String mobile, String pwd, String usertype,
                                        final UserConstract.RequestUserRefreshCallback callback){
        this.userRefreshCallback=callback;
        String params="{\"loginname\": "+JSONObject.quote(mobile)+",\"password\": "+JSONObject.quote(pwd)+",\"usertype\": "+JSONObject.quote(usertype)+"}";
        // the password goes in the form body, not in the URL
        RequestParams requestParams=new RequestParams(BaseRequestUrl.getInstance().getUserPostUrl("userValidate"));
        requestParams.addBodyParameter("params",params);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String retcode=jsonObject.optString("retcode","");
                    if(retcode.equals("000000")){
                        String data=jsonObject.optString("data","");
                        JSONObject dataObj=new JSONObject(data);
                        String token=dataObj.optString("token","");
                        SPUtils.init().put("token",token);
                        requestUserUUID(token);
                    }else{
                        String message=jsonObject.optString("msg","");
                        // This branch reads the field rather than the parameter; both hold the
                        // same object because the field was set at the start of the method.
                        userRefreshCallback.requestBack(message,null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                userRefreshCallback.requestBack(UtilsInit.getContext().getString(R.string.net_error),null);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Second step of the chain: looks up the account by token and passes the returned data, still
     * unparsed, to requestSM2(token, data). It has no callback of its own and reports failures to
     * whichever callback fields are set; if neither is set, failures go unreported.
     */
    public void requestUserUUID(final String token){

        // The token is inserted between quotes, and the JSON is URL-encoded as UTF-8 before being
        // handed to getUserUrl, whose result is the GET address; for example {"token":"abc"}
        // becomes %7B%22token%22%3A%22abc%22%7D.
        String params="{\"token\":\""+token+"\"}";
        try {
            params= URLEncoder.encode(params,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The platform always supports UTF-8, so this catch is not expected to run; if it did,
            // the unencoded text would be used.
            e.printStackTrace();
        }
        String realurl= BaseRequestUrl.getInstance().getUserUrl("findUserByToken",params);
        RequestParams requestParams=new RequestParams(realurl);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String retcode=jsonObject.optString("retcode","");
                    if(retcode.equals("000000")){
                        String data=jsonObject.optString("data","");
                        // The data text is forwarded as is; it is parsed as JSON only after the
                        // decode request returns.
                        requestSM2(token,data);
                    }else{
                        String message=jsonObject.optString("msg","");
                        // Both fields are checked independently, so a model that has run both a
                        // login and a refresh reports the message twice, once to each.
                        if(callback != null){
                            callback.requestBack(message,null);
                        }
                        if(userRefreshCallback!=null){
                            userRefreshCallback.requestBack(message,null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if(callback != null){
                    callback.requestBack(UtilsInit.getContext().getString(R.string.net_error),null);
                }
                if(userRefreshCallback!=null){
                    userRefreshCallback.requestBack(UtilsInit.getContext().getString(R.string.net_error),null);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Third step: sends the text from requestUserUUID as decodetext, with a fixed decodekey, to
     * the SM2decode address. The decoded data must be JSON with a uuid field. That uuid is stored
     * and, together with the token, starts requestUserMsg.
     */
    public void requestSM2(final String token, String cryptText){

        // cryptText is inserted between quotes without escaping, then the whole object is
        // URL-encoded like the other GET parameters.
        String params="{\"decodetext\":\""+cryptText+
                "\",\"decodekey\" : \"YOUR_SM2_DECODE_KEY\"}";
        try {
            params= URLEncoder.encode(params,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String realurl= BaseRequestUrl.getInstance().getUserUrl("SM2decode",params);
        RequestParams requestParams=new RequestParams(realurl);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String retcode=jsonObject.optString("retcode","");
                    if(retcode.equals("000000")){
                        String data=jsonObject.optString("data","");
                        JSONObject dataobj=new JSONObject(data);
                        String uuid=dataobj.optString("uuid","");
                        // The uuid is saved to preferences before the profile request, so
                        // requestTicket and requestUserDonthing can read it from here on, even if
                        // a later step fails.
                        SPUtils.init().put("uuid",uuid);
                        // The decoded account JSON is passed whole to the JS SDK helper, with the
                        // flag 1, before the profile is fetched.
                        ElderoJSSDKUtil.TransmittingUserInfo(data,1);
                        requestUserMsg(token,uuid);
                    }else{
                        String message=jsonObject.optString("msg","");
                        if(callback != null){
                            callback.requestBack(message,null);
                        }
                        if(userRefreshCallback!=null){
                            userRefreshCallback.requestBack(message,null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if(callback != null){
                    callback.requestBack(UtilsInit.getContext().getString(R.string.net_error),null);
                }
                if(userRefreshCallback!=null){
                    userRefreshCallback.requestBack(UtilsInit.getContext().getString(R.string.net_error),null);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Fourth step: fetches the profile for the token and uuid, then hands the returned data to the
     * one-argument requestSM2, which decodes it and saves the user.
     */
    public void requestUserMsg(String token, String uuid){

        // With token t and uuid u this builds {"token":"t","uuid":"u"}, which is then URL-encoded.
        String params="{\"token\":\""+token+"\",\"uuid\":\""+uuid+"\"}";
        try {
            params= URLEncoder.encode(params,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String realurl= BaseRequestUrl.getInstance().getUserUrl("findUserByTokenAndUuid",params);
        RequestParams requestParams=new RequestParams(realurl);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String retcode=jsonObject.optString("retcode","");
                    if(retcode.equals("000000")){
                        String data=jsonObject.optString("data","");
                        // This calls the one-argument overload, not the two-argument one, so the
                        // chain ends there instead of looping back into requestUserMsg.
                        requestSM2(data);
                    }else{
                        String message=jsonObject.optString("msg","");
                        if(callback != null){
                            callback.requestBack(message,null);
                        }
                        if(userRefreshCallback!=null){
                            userRefreshCallback.requestBack(message,null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if(callback != null){
                    callback.requestBack(UtilsInit.getContext().getString(R.string.net_error),null);
                }
                if(userRefreshCallback!=null){
                    userRefreshCallback.requestBack(UtilsInit.getContext().getString(R.string.net_error),null);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Last step: decodes the profile text through SM2decode and turns the result into a
     * UserEntity. Unlike the two-argument overload, it starts no further request.
     */
    public void requestSM2(String cryptText){

        String params="{\"decodetext\":\""+cryptText+
                "\",\"decodekey\" : \"YOUR_SM2_DECODE_KEY\"}";
        try {
            params= URLEncoder.encode(params,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String realurl= BaseRequestUrl.getInstance().getUserUrl("SM2decode",params);
        RequestParams requestParams=new RequestParams(realurl);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String retcode=jsonObject.optString("retcode","");
                    if(retcode.equals("000000")){
                        String data=jsonObject.optString("data","");
                        JSONObject dataobj=new JSONObject(data);

                        // Each profile field is copied with an empty-string default, so a missing
                        // key leaves that property empty rather than null.
                        UserEntity userEntity=new UserEntity();
                        userEntity.setCardtype(dataobj.optString("cardtype",""));
                        userEntity.setLoginname(dataobj.optString("loginname",""));
                        userEntity.setUsername(dataobj.optString("username",""));
                        userEntity.setEmail(dataobj.optString("email",""));
                        userEntity.setCortype(dataobj.optString("cortype",""));
                        userEntity.setUsertype(dataobj.optString("usertype",""));
                        userEntity.setCode(dataobj.optString("code",""));
                        userEntity.setNation(dataobj.optString("nation",""));
                        userEntity.setCornumber(dataobj.optString("cornumber",""));
                        userEntity.setCorname(dataobj.optString("corname",""));
                        userEntity.setCardid(dataobj.optString("cardid",""));
                        userEntity.setMobile(dataobj.optString("mobile",""));
                        userEntity.setAuthlevel(dataobj.optString("authlevel",""));
                        // Deleting first keeps a single user row, which getUser reads with
                        // findFirst. If the delete or save throws, the catch below runs and no
                        // callback is notified.
                        db.delete(UserEntity.class);
                        db.save(userEntity);
                        // A login gets the saved entity with the message success and then
                        // realnameSuccessBack; a refresh gets refreshsucess only. Both fire when
                        // both fields are set.
                        if(callback != null){
                            callback.requestBack("success",userEntity);
                            callback.realnameSuccessBack();
                        }
                        if(userRefreshCallback!=null){
                            userRefreshCallback.refreshsucess();
                        }
                    }else{
                        String message=jsonObject.optString("msg","");
                        if(callback != null){
                            callback.requestBack(message,null);
                        }
                        if(userRefreshCallback!=null){
                            userRefreshCallback.requestBack(message,null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if(callback != null){
                    callback.requestBack(UtilsInit.getContext().getString(R.string.net_error),null);
                }
                if(userRefreshCallback!=null){
                    userRefreshCallback.requestBack(UtilsInit.getContext().getString(R.string.net_error),null);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Requests a ticket for the stored uuid. It reports to the callback parameter, not the field,
     * and leaves the stored callbacks unchanged.
     */
    public void requestTicket(final UserConstract.RequestUserLoginCallback callback){
        // The spaces in this JSON text are encoded as plus signs: with uuid u the encoded text is
        // %7B++++%22uuid%22%3A+%22u%22%7D.
        String params="{    \"uuid\": \""+SPUtils.init().getString("uuid","")+"\"}";
        try {
            params= URLEncoder.encode(params,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String realurl= BaseRequestUrl.getInstance().getUserUrl("refreshTicketByUuid",params);
        RequestParams requestParams=new RequestParams(realurl);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String retcode=jsonObject.optString("retcode","");
                    if(retcode.equals("000000")){
                        String data=jsonObject.optString("data","");
                        JSONObject dataobj=new JSONObject(data);
                        String ticket=dataobj.optString("ticket","");
                        // On success the message is empty and the ticket filled; on failure the
                        // message is filled and the ticket empty, so callers can check either
                        // argument.
                        callback.requestTicket("",ticket);
                    }else{
                        String message=jsonObject.optString("msg","");
                        callback.requestTicket(message,"");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.requestTicket(UtilsInit.getContext().getString(R.string.net_error),"");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Logs in from a real name and ID card number. The lookup returns a token directly, which
     * feeds the same chain as requestUserToken from requestUserUUID onward; that is why the
     * callback is stored in the field.
     */
    public void aliRealName(String realname,String idcard,final UserConstract.RequestUserLoginCallback callback){
        this.callback=callback;
        String requestUrl= BaseRequestUrl.getInstance().getquickUrl(realname,idcard);
        RequestParams requestParams=new RequestParams(requestUrl);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Any reply that is empty or contains the text errorCode anywhere is treated
                    // as failure before parsing. A fixed failure message is shown as a toast and
                    // passed to the callback.
                    if(StringUtils.isEmpty(response)||response.contains("errorCode")){
                        ToastUtils.showShort("支付宝绑定失败");
                        callback.requestBack( "支付宝绑定失败",null);
                        return;
                    }
                    JSONObject jsonObject=new JSONObject(response);
                    // isNull is true when errormsg is absent or JSON null, so only a present,
                    // non-null errormsg counts as an error. If errormsg is present but empty,
                    // neither the error path nor the token path runs and nothing is reported.
                    if(!jsonObject.isNull("errormsg")){
                        String msg=jsonObject.optString("errormsg","");
                        if(!TextUtils.isEmpty(msg)){
                            ToastUtils.showShort(msg);
                            callback.requestBack(msg,null);
                        }
                    }else{
                        // A reply without token stores an empty token and still starts
                        // requestUserUUID, whose server reply then decides the outcome.
                        String token=jsonObject.optString("token","");
                        SPUtils.init().put("token",token);
                        requestUserUUID(token);
                    }

                } catch (JSONException e) {
                    // Only JSON parse errors are caught here; they are printed and nothing is
                    // reported to the callback.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShort("支付宝绑定失败");
                callback.requestBack( "支付宝绑定失败",null);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Sends a code to the address built by getHTUrl and reports the server's state string. An
     * empty reply, a reply without state, or a network error each report 0. A reply that is not
     * JSON is printed and not reported.
     */
    public void UserPCConfirm(String code,final UserConstract.RequestUserResultCallback callback){
        String requestUrl= BaseRequestUrl.getInstance().getHTUrl(code);
        RequestParams requestParams=new RequestParams(requestUrl);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if(StringUtils.isEmpty(response)){
                    callback.requestBack( "0");
                }else{
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        String state=jsonObject.optString("state","0");
                        callback.requestBack(state);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.requestBack( "0");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Runs only the credential check and hands the token back through successToken. It neither
     * stores the token nor touches the callback fields, so the login chain does not start and the
     * saved session is unchanged.
     */
    public  void  requestLogoutToken(String mobile, String pwd, String usertype, final UserConstract.RequestTokenCallback callback){
        String params="{\"loginname\": "+JSONObject.quote(mobile)+",\"password\": "+JSONObject.quote(pwd)+",\"usertype\": "+JSONObject.quote(usertype)+"}";
        // the password goes in the form body, not in the URL
        RequestParams requestParams=new RequestParams(BaseRequestUrl.getInstance().getUserPostUrl("userValidate"));
        requestParams.addBodyParameter("params",params);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String retcode=jsonObject.optString("retcode","");
                    if(retcode.equals("000000")){
                        String data=jsonObject.optString("data","");
                        JSONObject dataObj=new JSONObject(data);
                        String token=dataObj.optString("token","");
                        callback.successToken(token);
                    }else{
                        String message=jsonObject.optString("msg","");
                        callback.failed(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.failed(UtilsInit.getContext().getString(R.string.net_error));
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Sends the token to the address from getLogoutUrl. Success is reported as successToken with
     * an empty string; any other retcode is reported as failed with the server message. Local data
     * is not cleared here; userLoginOut does that.
     */
    public  void  requestLogoutUser(String token, final UserConstract.RequestTokenCallback callback){

        // With token t this builds {"token": "t"}, which encodes to %7B%22token%22%3A+%22t%22%7D
        // because the space after the colon becomes a plus sign.
        String params="{\"token\": \""+token+"\"}";
        try {
            params= URLEncoder.encode(params,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String realurl= BaseRequestUrl.getInstance().getLogoutUrl(params);
        RequestParams requestParams=new RequestParams(realurl);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String retcode=jsonObject.optString("retcode","");
                    if(retcode.equals("000000")){
                        callback.successToken("");
                    }else{
                        String message=jsonObject.optString("msg","");
                        callback.failed(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.failed(UtilsInit.getContext().getString(R.string.net_error));
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
    }

}
