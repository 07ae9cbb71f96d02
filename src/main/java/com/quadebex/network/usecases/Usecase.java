/*
 * Common contract: one parameterless execute call yielding an Observable of T.
 */
package com.quadebex.network.usecases;

import io.reactivex.Observable;

public interface Usecase<T> {

    Observable<T> execute();

}
