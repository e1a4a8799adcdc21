/*
 * Declares two plain constants, Guest and Login, with no fields or behaviour.
 */
package com.daldano.controller.enumClasses

enum class LoginTypeEnum {
    Guest,
    Login,
}
