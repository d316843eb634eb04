package cn.com.tx.aus.handler;

import android.os.Handler;

/**
 * Type of Tab2SearchActivity's unused handler field; the search tab is served by SearchV2Handler.
 */
public class SearchHandler extends Handler {
}
