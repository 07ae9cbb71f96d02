/*
 * Lets Realm model classes return their integer primary key through one common method.
 */
package com.quadebex.models.realm;

public interface GetKey {
    int getKey();
}
