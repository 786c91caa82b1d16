// Stand-in for Facebook SDK 3's GraphUser: a Facebook user.
package com.facebook.model;

public interface GraphUser {
    String getId();
}
