/*
 * Wraps a list of Game entries together with a version string.
 */
package com.evmevex.ready.jsonbean;

import java.util.List;

public class GameListBean {
    public String version;
    public List<Game> data;

}
