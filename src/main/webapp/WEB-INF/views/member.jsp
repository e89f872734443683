<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
         import="com.misaza.sso.MemberInfo,com.misaza.sso.SSOCommon,org.springframework.web.util.HtmlUtils" %>
<% MemberInfo member = (MemberInfo) session.getAttribute(SSOCommon.SESSION_USERDATA); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>会员</title></head>
<body>
<p>userId: <%= member.getUserId() %></p>
<p>name: <%= HtmlUtils.htmlEscape(String.valueOf(member.getNickName() != null ? member.getNickName() : member.getPhone())) %></p>
<p>headPhotoUrl: <%= HtmlUtils.htmlEscape(String.valueOf(member.getHeadPhotoUrl())) %></p>
</body>
</html>
