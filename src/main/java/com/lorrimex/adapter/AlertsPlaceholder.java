/*
 * Empty package-private class that declares no fields, constructors or methods.
 */
package com.lorrimex.adapter;

class AlertsPlaceholder
{
}
