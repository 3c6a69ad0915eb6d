/*
 * Identifies an image by its path alone: equality and hash use only path, and a null path hashes
 * to 0.
 */
package com.evmevex.ready.login.bean

data class ImageBean(val path:String?){
    override fun equals(other: Any?): Boolean {
        if(this === other){
            return true
        }
        if(other is ImageBean){
            if(path == other.path){
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return path?.hashCode()?:0
    }
}
