// Stand-in for the AndroidNetworking library's request priority.
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
