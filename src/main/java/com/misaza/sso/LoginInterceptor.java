/*
 * Guards Spring MVC requests with login cookies: a request passes either the auto-login token
 * check against Redis or the signed SSO cookie check, and otherwise gets a login.flag "0" reply
 * and is stopped. On success it builds a MemberInfo from the userid, nickname or username, and
 * headPhotoUrl cookies and stores it in the session under SSOCommon.SESSION_USERDATA. Failure
 * replies go through returnLoginInfo, which either prints bare JSON or hands off to callBack for
 * JSONP, JSON-callback or script-tag wrapping with sanitised callback names.
 */
package com.misaza.sso;

import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.misaza.commons.cache.redis.client.RedisClient;
import com.misaza.commons.util.CookieUtil;
import com.misaza.commons.util.Encriptor;
import com.misaza.commons.util.Resources;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * 登录信息session拦截
 */
public class LoginInterceptor extends HandlerInterceptorAdapter {

    private Gson gson = new Gson();

    private Logger logger = Logger.getLogger(LoginInterceptor.class);

    /**
     * Used only for auto-login, to map the userToken cookie value to a user id.
     */
    @Autowired(required = true)
    private RedisClient ucRedisClient;


    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        HttpSession session = request.getSession();

        String autoLogin = CookieUtil.getCookieByName(request, SSOCommon.COOKIE_AUTOLOGIN_NAME);
        String ssoUserId = CookieUtil.getCookieByName(request, SSOCommon.COOKIE_SSO_USERID_NAME);
        String ssoIdentify = CookieUtil.getCookieByName(request, SSOCommon.COOKIE_SSOID_NAME);
        String userId =CookieUtil.getCookieByName(request, SSOCommon.COOKIE_USERID_NAME);

        if (!StringUtils.isEmpty(autoLogin)) {//判断是否自动登录
            // The userToken cookie value is the Redis key; its stored value must equal the userid
            // cookie exactly, so a missing key fails.
            if (StringUtils.isEmpty(userId) || !userId.equals(ucRedisClient.get(autoLogin))) {//令牌须与存储中的用户一致
                returnLoginInfo(request, response, SSOCommon.NOT_LOGIN);
                return false;
            }
        } else {//非自动登录
            // Without auto-login, both the sso.userid and sso.id cookies must be present and
            // non-empty.
            if (StringUtils.isEmpty(ssoUserId) || StringUtils.isEmpty(ssoIdentify)) {
                returnLoginInfo(request, response, SSOCommon.NOT_LOGIN);
                return false;
            }
            if (userId == null) {
                returnLoginInfo(request, response, SSOCommon.NOT_LOGIN);
                return false;
            }

            String loginIdentify = Resources.getString("login.identify");//加密标识,解密只需要sso.userid,用sso.userid+加密标识生成的md5串和sso.id比较
            if (StringUtils.isEmpty(loginIdentify)) {
                logger.warn("sso.login.identify not be set!");
            }
            // The expected sso.id is the MD5 of userId plus the configured login.identify; if that
            // setting is missing, only a warning is logged and userId alone is hashed.
            String userIdentify = Encriptor.getMD5(userId + (loginIdentify == null ? "" : loginIdentify));//md5码不能反解
            // Both the signature match and the sso.userid/userid match must hold; either mismatch
            // is logged and rejected.
            if (!ssoIdentify.equals(userIdentify) || !ssoUserId.equals(userId)) {
                logger.error("####!!!user " + ssoUserId + " has been modified,maybe a hacker!@@@");
                returnLoginInfo(request, response, SSOCommon.NOT_LOGIN);
                return false;
            }
            if (session == null) {
                returnLoginInfo(request, response, SSOCommon.NOT_LOGIN);
                return false;
            }
        }

        MemberInfo memberInfo = new MemberInfo();
        // Both branches ensure userid is non-empty, but Integer.valueOf throws
        // NumberFormatException for non-numeric text, and that exception escapes preHandle.
        memberInfo.setUserId(Integer.valueOf(userId));

        String nickName = CookieUtil.getCookieByName(request, "nickname");
        // The nickname takes precedence; the phone comes from the username cookie only when there
        // is no nickname, and it is stored without URL decoding.
        if (!StringUtils.isEmpty(nickName)) {
            memberInfo.setNickName(decodeStr(nickName));
        } else {
            String phone = CookieUtil.getCookieByName(request, "username");
            memberInfo.setPhone(phone);
        }
        String head = CookieUtil.getCookieByName(request, "headPhotoUrl");
        memberInfo.setHeadPhotoUrl(head == null ? null : decodeStr(head));

        //	将登录用户的数据放入session中
        session.setAttribute(SSOCommon.SESSION_USERDATA, memberInfo);

        // Each failure above returns false and stops the handler chain; here the adapter's default
        // lets the request continue.
        return super.preHandle(request, response, handler);
    }

    /**
     * Wraps the flag in a one-entry JSON map, for example {"login.flag":"0"}.
     */
    private void returnLoginInfo(HttpServletRequest request, HttpServletResponse response, String loginFlag) throws IOException {
        String jsonpcallback = request.getParameter("jsonpcallback");
        String scriptcallback = request.getParameter("scriptcallback");
        String callback = request.getParameter("callback");
        Map<String, String> result = Maps.newHashMap();
        result.put(SSOCommon.LOGINFLAG_NAME, loginFlag); //1:已登录,0:未登录
        // When scriptcallback is the only callback parameter, bare JSON is printed instead of a
        // script tag; every other combination goes through callBack.
        if (StringUtils.isEmpty(jsonpcallback) && !StringUtils.isEmpty(scriptcallback) && StringUtils.isEmpty(callback)) {
            response.getWriter().print(gson.toJson(result));
            return;
        }
        callBack(response, request, gson.toJson(result));

        return;
    }

    public void callBack(HttpServletResponse response, HttpServletRequest request, String info) {
        response.setContentType("text/html");
        response.setCharacterEncoding("UTF-8");
        String jsonpcallback = safeCallbackName(request.getParameter("jsonpcallback"));//JSONP(jsonpcallback)
        String scriptcallback = safeCallbackName(request.getParameter("scriptcallback"));//ScriptTag(scriptcallback)
        String callback = safeCallbackName(request.getParameter("callback"));//JSON(callback)
        String result = null;
        // Expires 0 marks the reply as already stale, so caches should not reuse a login state.
        response.setDateHeader("Expires", 0);
        // Precedence is jsonpcallback, then callback, then scriptcallback, then raw info; each
        // test checks for null, so a parameter that is present but empty still selects its branch.
        if (jsonpcallback != null) {
            result = jsonpcallback + "('" + info + "' )";

        } else if (callback != null) {
            result = callback + "('" + info + "')";

        } else if (scriptcallback != null) {
            response.setHeader("Content-Type", "text/html; charset=utf-8");
            // Only the script-tag form passes info unquoted as a JavaScript argument; the other
            // two wrap it in single quotes as a string.
            result = "<script>" + scriptcallback + "( " + info + " ) </script>";

        } else {
            result = info;
        }

        PrintWriter out = null;
        try {
            out = response.getWriter();


        } catch (IOException e) {

            e.printStackTrace();
            return;
        } finally {
            // If getWriter failed, out is null and nothing is written; otherwise the writer is
            // flushed and closed, which ends the response body.
            if (out != null) {
                out.print(result);
                out.flush();
                out.close();
            }
        }

    }

    // 只保留函数名可用的字符,防止脚本注入
    private String safeCallbackName(String name) {
        // Removes every character except letters, digits, underscore, dot and dollar, for example
        // "cb(x);y" becomes "cbxy".
        return name == null ? null : name.replaceAll("[^\\w.$]", "");
    }

    private String decodeStr(String str) {
        String result = "";
        try {
            // URL-decodes cookie text, turning "+" into a space and %XX escapes into UTF-8
            // characters; on UnsupportedEncodingException it returns "".
            result = URLDecoder.decode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

}
