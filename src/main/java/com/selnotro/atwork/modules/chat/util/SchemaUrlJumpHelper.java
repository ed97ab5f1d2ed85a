/*
 * Parses a URL and passes it to the route action consumer, returning its result; any exception
 * while parsing or routing is printed and reported as false.
 */
package com.selnotro.atwork.modules.chat.util;

import android.content.Context;
import android.net.Uri;

import com.selnotro.atwork.modules.route.manager.RouteActionConsumer;

/**
 * 本地能处理的scheme url 跳转
 */
public class SchemaUrlJumpHelper {

    public static boolean handleUrl(Context context, String url){

        try {

            Uri schemaUrl = Uri.parse(url);

            boolean actionResult = RouteActionConsumer.INSTANCE.action(context, schemaUrl);

            return actionResult;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
