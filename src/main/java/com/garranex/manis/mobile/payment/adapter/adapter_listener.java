/*
 * Callback through which a row click hands its item's object to the screen.
 */
package com.garranex.manis.mobile.payment.adapter;

public interface adapter_listener{

    public void result(Object object);

}
