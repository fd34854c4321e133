// STAND-IN for the Mi game-centre SDK, which cannot be had here (see README); not the real code.
package com.xiaomi.gamecenter.sdk.entry;

/**
 * STAND-IN for the Mi game-centre SDK's order report.
 */
public class MiReportOrder {
    private String cpOrderId;
    private boolean delivery;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setDelivery(boolean delivery) {
        this.delivery = delivery;
    }
}
