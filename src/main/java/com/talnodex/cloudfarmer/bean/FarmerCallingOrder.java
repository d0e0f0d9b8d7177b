/*
 * Serializable bean holding one calling order: its id, order number, reward, caller, service type,
 * service address with coordinates, a name and the publish date. Its natural order sorts by
 * orderDate from earliest to latest. The two nested comparators give explicit date orders that
 * also accept null entries.
 */
package com.talnodex.cloudfarmer.bean;

import java.io.Serializable;
import java.util.Comparator;

/*********
 * 叫牧呼叫订单数据Bean
 *
 */
public class FarmerCallingOrder implements Serializable, Comparable<FarmerCallingOrder> {
    /**
     * 该订单的唯一id
     */
    private long id;
    /**
     * 奖励费用
     */
    private double reward;
    /**
     * 呼叫人Id
     */
    private long farmerId;

    /**
     * 发布日期
     */
    private long orderDate;
    /**
     * 订单号
     */
    private String orderNum;
    /**
     * 服务类型
     */
    private int type;

    /**
     * 呼叫地址纬度
     */
    private double serviceAddressLatitude;
    /**
     * 呼叫地址经度
     */
    private double serviceAddressLongitude;
    private String name;
    /**
     * 呼叫地址
     */
    private String serviceAddress;

    public long getFarmerId() {
        return farmerId;
    }

    public void setFarmerId(long farmerId) {
        this.farmerId = farmerId;
    }

    public double getReward() {
        return reward;
    }

    public void setReward(double reward) {
        this.reward = reward;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public double getServiceAddressLongitude() {
        return serviceAddressLongitude;
    }

    public void setServiceAddressLongitude(double serviceAddressLongitude) {
        this.serviceAddressLongitude = serviceAddressLongitude;
    }

    public double getServiceAddressLatitude() {
        return serviceAddressLatitude;
    }

    public void setServiceAddressLatitude(double serviceAddressLatitude) {
        this.serviceAddressLatitude = serviceAddressLatitude;
    }

    public long getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(long orderDate) {
        this.orderDate = orderDate;
    }

    public String getServiceAddress() {
        return serviceAddress;
    }

    public void setServiceAddress(String serviceAddress) {
        this.serviceAddress = serviceAddress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Compares orderDate with comparisons instead of subtraction, so large long values cannot
     * overflow. For example, 100 against 200 gives -1, 200 against 100 gives 1, and equal dates
     * give 0.
     */
    @Override
    public int compareTo(FarmerCallingOrder another) {
        return getOrderDate() > another.getOrderDate() ? 1 : (getOrderDate() == another
                .getOrderDate() ? 0 : -1);
    }

    /**
     * 按发布日期从晚到早排列，null 排在最后
     */
    public static class ASCCompare implements Comparator<FarmerCallingOrder> {

        @Override
        public int compare(FarmerCallingOrder lhs, FarmerCallingOrder rhs) {
            // The default of -1 covers a later lhs or a null rhs, both of which put lhs first. For
            // example, dates 200 and 100 give -1, dates 100 and 200 give 1, and a null lhs gives
            // 1.
            int result = -1;
            if (lhs == null) {
                result = 1;
            } else if (rhs != null && lhs.getOrderDate() <= rhs.getOrderDate()) {
                result = lhs.getOrderDate() == rhs.getOrderDate() ? 0 : 1;
            }
            return result;
        }

    }

    /**
     * 按发布日期从早到晚排列，null 排在最前
     */
    public static class DESCCompare implements Comparator<FarmerCallingOrder> {

        @Override
        public int compare(FarmerCallingOrder lhs, FarmerCallingOrder rhs) {
            // Mirror of ASCCompare: the default of 1 covers a later lhs or a null rhs, both of
            // which put lhs after. For example, dates 100 and 200 give -1, dates 200 and 100 give
            // 1, and equal dates give 0.
            int result = 1;
            if (lhs == null) {
                result = -1;
            } else if (rhs != null && lhs.getOrderDate() <= rhs.getOrderDate()) {
                result = lhs.getOrderDate() == rhs.getOrderDate() ? 0 : -1;
            }
            return result;
        }
    }

}
