/*
 * Single function object where each call builds a new ViewModelFactory.
 */
package com.galleza.lovemeet

object ViewModelFactoryProvider:()-> ViewModelFactory{
    override fun invoke() = ViewModelFactory()
}
