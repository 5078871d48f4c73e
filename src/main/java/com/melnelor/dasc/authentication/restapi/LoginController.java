/*
 * REST controller that holds a configured SSO server URL prefix and a UserDmn but declares no
 * request handlers of its own.
 */
package com.melnelor.dasc.authentication.restapi;

import com.melnelor.bdf.framework.core.controller.BaseController;
import com.melnelor.dasc.account.api.UserDmn;

import io.swagger.annotations.Api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(tags = "登录接口", value = "登录工具类接口")
public class LoginController extends BaseController {

	Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * Spring cannot resolve this placeholder if the property is absent, because no default is
	 * given, and the context then fails to start.
	 */
	@Value("${dasc.sso.clientCallServerUrlPrefix}")
	private String ssoUrl;

	@Autowired
	UserDmn userDmn;

}
