package com.calrabex.dopplet.model;

import com.calrabex.dopplet.responseModel.CommonResponse;

/**
 * Reply of get_plan and get_subscribed. No screen calls them, so only rstatus and message are
 * declared.
 */
public class GetPlan extends CommonResponse {
}
