package com.obrobex.videoview;

class AdMonitorValue {

    /**
     * 记录监测的执行节点
     * <ul>
     * <li>0 start</li>
     * <li>1 mid</li>
     * <li>2 compet</li>
     * </ul>
     */
    protected int type;

    /**
     * 记录监测的url路径
     */
    protected String url;

    protected AdMonitorValue(int type, String url) {
        this.type = type;
        this.url = url;
    }
}
