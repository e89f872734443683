<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
         import="java.util.List,com.misaza.sso.*,com.misaza.info.bean.*,com.misaza.info.service.*,com.misaza.info.util.CommonUtil,org.springframework.web.util.HtmlUtils" %>
<%
    MemberInfo member = (MemberInfo) session.getAttribute(SSOCommon.SESSION_USERDATA);
    int cityId = CommonUtil.getCityId(request.getParameter("city"));
    List<Brand> brands = OnLineService.getHotBrand(cityId, 5);
    List<News> newsList = new NewsService().getList(null, null, cityId, 0, 5);
    List<Special> specials = new SpecialService().getList(5);
    List<FriendLink> links = new FriendLinkService().getLinkByFlType(FriendLinkService.FL_TYPE_LINK);
%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>资讯</title></head>
<body>
<p><%= member == null ? "游客" : "会员 " + HtmlUtils.htmlEscape(String.valueOf(member.getNickName() != null ? member.getNickName() : member.getPhone())) %></p>
<h1><%= CommonUtil.getCityName(cityId) %></h1>
<h2>热门品牌</h2>
<ul><% if (brands != null) for (Brand brand : brands) { %><li><%= brand.getName() %></li><% } %></ul>
<h2>资讯</h2>
<ul><% if (newsList != null) for (News news : newsList) { %><li><a href="<%= news.getUrl() %>"><%= news.getTitle() %></a></li><% } %></ul>
<h2>专题</h2>
<ul><% if (specials != null) for (Special special : specials) { %><li><a href="<%= special.getUrl() %>"><%= special.getTitle() %></a></li><% } %></ul>
<h2>友情链接</h2>
<ul><% if (links != null) for (FriendLink link : links) { %><li><a href="<%= link.getUrl() %>"><%= link.getName() %></a></li><% } %></ul>
</body>
</html>
