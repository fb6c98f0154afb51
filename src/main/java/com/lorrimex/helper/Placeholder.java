/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lorrimex.helper;

class Placeholder {
}
