package com.talnodex.cloudfarmer.custom.model;

/**
 * Gson target for the /order/getOrderDetailByOrderNum.do reply in MyNoEvaluateOrderActivity,
 * which reads the keys of its "data" from the JSON itself.
 */
public class OrderHistoryDetailBean {
}
