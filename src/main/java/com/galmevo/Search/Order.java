package com.galmevo.Search;

public class Order {
    /**
     * Package-private enum, so it is usable only inside this package.
     */
    enum t {
        asc,
        desc
    }
}
