package com.evmevex.ready.extension
