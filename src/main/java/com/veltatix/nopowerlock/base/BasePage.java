package com.veltatix.nopowerlock.base;

import java.util.List;

import lombok.Data;

/**
 * One page of a list reply (the content of a BaseResponse).
 */
@Data
public class BasePage<T> {
    private List<T> list;
}
