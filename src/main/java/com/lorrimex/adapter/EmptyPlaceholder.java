/*
 * Empty package-private class with no fields or methods.
 */
package com.lorrimex.adapter;

class EmptyPlaceholder {
}
