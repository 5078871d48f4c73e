/*
 * HTTP endpoints under /users/online list, fuzzy-search, force-logout and status-check logged-in
 * users. Reads go through OnlineUserDmn, and PageUtil converts the resulting page to LoginUserDTO
 * objects. Force logout and the status check go through OnlineUserSvc. Every handler returns the
 * string built by BaseController's success().
 */
package com.melnelor.dasc.authentication.restapi;

import com.melnelor.bdf.framework.core.controller.BaseController;
import com.melnelor.bdf.spring.data.PageUtil;
import com.melnelor.dasc.authentication.api.OnlineUserDmn;
import com.melnelor.dasc.authentication.api.OnlineUserSvc;
import com.melnelor.dcc.security.api.authentication.LoginUserDTO;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The class-level transaction covers each public handler, so the service work in forceLogout and
 * checkLoginStatus commits or rolls back as one unit per request.
 */
@RestController
@Api(tags = "在线用户接口")
@Transactional
public class OnlineUserController extends BaseController{
	
	@Autowired
	OnlineUserDmn onlineUserDmn;
	@Autowired
	OnlineUserSvc onlineUserSvc;

	@ApiOperation(value = "强制注销在线用户，仅在不允许重复登录时起作用")
	@RequestMapping(value = "/users/online/forceLogout",method = RequestMethod.POST)
	public String forceLogout(CurrentAction currentAction, @ApiParam(value = "在线用户guid") @RequestParam String loginUserGuid) {
		
		// The guid is passed through unchanged, so any check that it exists is left to the
		// service.
		onlineUserSvc.forceLogout(currentAction, loginUserGuid);
		return success();
	}
	
	@ApiOperation(value = "分页模糊搜索登录用户，可对登录名、姓名、代理人登录名及代理人姓名进行模糊搜索")
	@RequestMapping(value = "/users/online/search",method = RequestMethod.GET)
	public String pageSearchLog(@ApiParam(value = "页码，从1开始") @RequestParam(required=false) Integer pageIndex,
			@ApiParam(value = "每页数量") @RequestParam(required=false) Integer pageSize,
			@ApiParam(value = "模糊搜索文本") @RequestParam(required=false) String condition) {
		// condition may also be null, and any wildcard wrapping for the LIKE search must happen
		// inside OnlineUserDmn.
		return success(PageUtil.convertPage(onlineUserDmn.pageSearch(pageIndex, pageSize, condition), LoginUserDTO.class));
	}
	
	@ApiOperation(value = "分页查询在线用户")
	@RequestMapping(value = "/users/online/page",method = RequestMethod.GET)
	public String pageLog(@ApiParam(value = "页码，从1开始") @RequestParam(required=false) Integer pageIndex,
			@ApiParam(value = "每页数量") @RequestParam(required=false) Integer pageSize) {
		// Same null handling as the search endpoint, but no filter text is passed.
		return success(PageUtil.convertPage(onlineUserDmn.page(pageIndex, pageSize), LoginUserDTO.class));
	}
	
	@ApiOperation(value = "检查用户在线状态，仅用于定时任务")
	@RequestMapping(value = "/users/online/checkLoginStatus",method = RequestMethod.GET)
	public String checkLoginStatus() {
		
		// Takes no input; the whole check runs inside this request's transaction.
		onlineUserSvc.checkLoginStatus();
		return success();
	}
}
