// Stand-in for the cross-promotion library's ResultWrapper: a load result with its status and data.
package com.example.promo.interstitial.utils;

public class ResultWrapper<T> {
    private final Status status;
    private final T data;

    private ResultWrapper(Status status, T data) {
        this.status = status;
        this.data = data;
    }

    public static <T> ResultWrapper<T> success(T data) {
        return new ResultWrapper<>(Status.SUCCESS, data);
    }

    public Status getStatus() {
        return status;
    }

    public T getDataG() {
        return data;
    }

    public enum Status {
        SUCCESS
    }
}
