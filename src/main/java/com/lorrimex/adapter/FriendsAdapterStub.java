package com.lorrimex.adapter;

/**
 * Empty package-private class with no fields or methods.
 */
class FriendsAdapterStub {

}
