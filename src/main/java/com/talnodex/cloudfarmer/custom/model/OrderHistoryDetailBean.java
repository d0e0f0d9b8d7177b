package com.talnodex.cloudfarmer.custom.model;

/**
 * Gson target for the /order/getOrderDetailByOrderNum.do reply in MyNoEvaluateOrderActivity,
 * which reads none of its keys.
 */
public class OrderHistoryDetailBean {
}
