package com.evmevex.ready.home.ui
