// Stand-in for the FitPolo band SDK's order response: names the order it answers.
package com.fitpolo.support.entity;

import com.fitpolo.support.task.OrderTask;

public class OrderTaskResponse {
    public final OrderTask order;

    public OrderTaskResponse(OrderTask order) {
        this.order = order;
    }
}
