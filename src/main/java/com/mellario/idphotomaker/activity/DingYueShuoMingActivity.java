/*
 * Declares an empty class with no members or behavior.
 */
package com.mellario.idphotomaker.activity;

public class DingYueShuoMingActivity
{
}
