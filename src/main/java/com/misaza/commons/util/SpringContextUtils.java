package com.misaza.commons.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Keeps the Spring context it is handed, so code outside Spring can look beans up.
 */
public class SpringContextUtils implements ApplicationContextAware {
	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		SpringContextUtils.applicationContext = context;
	}

	/**
	 * Throws when there is no context or no such bean.
	 */
	public static Object getBean(String name) {
		if (applicationContext == null) {
			throw new IllegalStateException("no spring context");
		}
		return applicationContext.getBean(name);
	}
}
