package com.cy.yyjia.sdk.listener;

/**
 * 悬浮球: FloatBarView 的持有者
 */
public interface FloatListener {
}
