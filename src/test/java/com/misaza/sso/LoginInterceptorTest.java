package com.misaza.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import com.misaza.commons.cache.redis.client.RedisClient;
import com.misaza.commons.util.Encriptor;
import com.misaza.commons.util.Resources;

import javax.servlet.http.Cookie;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/** Through the web start's own Spring config, with Redis from stubs/start. */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("file:src/main/webapp/WEB-INF/dispatcher-servlet.xml")
public class LoginInterceptorTest {

	private static final String REFUSED = "{\"login.flag\":\"0\"}";

	@Autowired
	private WebApplicationContext context;
	@Autowired
	private RedisClient ucRedisClient;
	private MockMvc mvc;

	@Before
	public void setUp() {
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
	}

	private static Cookie[] login(String userId, String ssoUserId, String ssoId) {
		return new Cookie[] { new Cookie("userid", userId), new Cookie("sso.userid", ssoUserId),
				new Cookie("sso.id", ssoId), new Cookie("nickname", "%E5%B0%8F%E6%98%8E"),
				new Cookie("headPhotoUrl", "http%3A%2F%2Fpic.example%2Fh.jpg") };
	}

	private static String ssoId(String userId) {
		return Encriptor.getMD5(userId + Resources.getString("login.identify"));
	}

	private MemberInfo member(MockHttpSession session) {
		return (MemberInfo) session.getAttribute(SSOCommon.SESSION_USERDATA);
	}

	@Test
	public void noLoginIsRefusedInEachCallbackForm() throws Exception {
		mvc.perform(get("/member")).andExpect(content().string(REFUSED)).andExpect(forwardedUrl(null));
		mvc.perform(get("/member").param("jsonpcallback", "f")).andExpect(content().string("f('" + REFUSED + "' )"));
		mvc.perform(get("/member").param("callback", "g")).andExpect(content().string("g('" + REFUSED + "')"));
		mvc.perform(get("/member").param("scriptcallback", "h")).andExpect(content().string(REFUSED));
		mvc.perform(get("/member").param("callback", "a(b);alert<1>")).andExpect(content().string("abalert1('" + REFUSED + "')"));
	}

	@Test
	public void validCookiesPutTheMemberIntoTheSession() throws Exception {
		MockHttpSession session = new MockHttpSession();
		mvc.perform(get("/member").session(session).cookie(login("42", "42", ssoId("42"))))
				.andExpect(forwardedUrl("/WEB-INF/views/member.jsp"));
		assertEquals(42, member(session).getUserId());
		assertEquals("小明", member(session).getNickName());
		assertEquals("http://pic.example/h.jpg", member(session).getHeadPhotoUrl());
	}

	@Test
	public void forgedCookiesAreRefused() throws Exception {
		mvc.perform(get("/member").cookie(login("42", "42", ssoId("43")))).andExpect(content().string(REFUSED));
		mvc.perform(get("/member").cookie(login("42", "43", ssoId("42")))).andExpect(content().string(REFUSED));
	}

	/** The sign-in service keeps each auto-login token in the uc store with its user id. */
	@Test
	public void userTokenLogsInOnlyAsTheStoredUser() throws Exception {
		ucRedisClient.set("tok7", "7");
		MockHttpSession session = new MockHttpSession();
		mvc.perform(get("/member").session(session).cookie(new Cookie("userToken", "tok7"), new Cookie("userid", "7"),
				new Cookie("username", "13800000000")))
				.andExpect(forwardedUrl("/WEB-INF/views/member.jsp"));
		assertEquals(7, member(session).getUserId());
		assertEquals("13800000000", member(session).getPhone());
		assertNull(member(session).getHeadPhotoUrl());
		mvc.perform(get("/member").cookie(new Cookie("userToken", "tok7"))).andExpect(content().string(REFUSED));
		mvc.perform(get("/member").cookie(new Cookie("userToken", "tok7"), new Cookie("userid", "8"))).andExpect(content().string(REFUSED));
		mvc.perform(get("/member").cookie(new Cookie("userToken", "unknown"), new Cookie("userid", "7"))).andExpect(content().string(REFUSED));
		MockHttpSession guest = new MockHttpSession();
		mvc.perform(get("/").session(guest).cookie(new Cookie("userToken", "tok7"), new Cookie("userid", "8")))
				.andExpect(forwardedUrl("/WEB-INF/views/index.jsp"));
		assertNull(member(guest));
		mvc.perform(get("/").session(guest).cookie(new Cookie("userToken", "tok7"), new Cookie("userid", "7")))
				.andExpect(forwardedUrl("/WEB-INF/views/index.jsp"));
		assertEquals(7, member(guest).getUserId());
		assertNull(member(guest).getHeadPhotoUrl());
	}

	@Test
	public void sessionInterceptorNeverStopsTheRequest() throws Exception {
		MockHttpSession guest = new MockHttpSession();
		mvc.perform(get("/").session(guest).cookie(login("42", "42", ssoId("43"))))
				.andExpect(forwardedUrl("/WEB-INF/views/index.jsp"));
		assertNull(member(guest));
		MockHttpSession session = new MockHttpSession();
		mvc.perform(get("/").session(session).cookie(login("42", "42", ssoId("42"))))
				.andExpect(forwardedUrl("/WEB-INF/views/index.jsp"));
		assertEquals("小明", member(session).getNickName());
	}
}
