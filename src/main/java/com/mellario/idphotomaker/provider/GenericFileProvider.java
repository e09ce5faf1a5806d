/*
 * Subclass of the support library FileProvider that adds no behavior of its own.
 */
package com.mellario.idphotomaker.provider;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
