/*
 * A thread subclass whose run method loops over ClientTest.doTest.
 */
package com.elvevio.analytics.test;

final class ClientTestThread extends Thread {

    @Override
    public void run() {        
        for (int i = 0; i < 0; i++) {            
            ClientTest.doTest();
        }
    }
}
