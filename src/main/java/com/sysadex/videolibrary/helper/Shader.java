/*
 * Builds a GL program from two raw resource texts: loadProgram reads both, compiles a vertex and a
 * fragment shader, links them and, unless compiling or linking fails, swaps the new objects in for
 * the ones held before. Each failure path deletes the GL objects it created and throws an
 * Exception carrying the GL info log. release deletes the held objects and zeroes the ids; every
 * call needs a current GL context on the calling thread.
 */
package com.sysadex.videolibrary.helper;

import android.content.Context;
import android.opengl.GLES20;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

public class Shader {
    private int programId = 0;
    private int vertexShader = 0;
    private int fragmentShader = 0;
    private final HashMap<String, Integer> locations = new HashMap<String, Integer>();

    public void loadProgram(int resopurceVertex, int resourceFragment, Context context) throws Exception {
        String mVertexSource = readRawResource(resopurceVertex, context);
        String mFragmentSource = readRawResource(resourceFragment, context);
        int vertex = compileShader(GLES20.GL_VERTEX_SHADER, mVertexSource);
        int fragment;
        try {
            fragment = compileShader(GLES20.GL_FRAGMENT_SHADER, mFragmentSource);
        } catch (Exception e) {
            // The already compiled vertex shader is deleted before rethrowing, so a fragment error
            // leaves no shader behind.
            GLES20.glDeleteShader(vertex);
            throw e;
        }
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertex);
            GLES20.glAttachShader(program, fragment);
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                // The log is read from the program before it and its shaders are deleted, so the
                // message survives the cleanup.
                String msg = GLES20.glGetProgramInfoLog(program);
                GLES20.glDeleteProgram(program);
                GLES20.glDeleteShader(vertex);
                GLES20.glDeleteShader(fragment);
                throw new Exception(msg);
            }
        }
        // Old objects are released only after the new program has linked, so a failed load leaves
        // the previous program in place.
        release();
        vertexShader = vertex;
        fragmentShader = fragment;
        programId = program;
        locations.clear();
    }

    public void release() {
        // GL ignores deleting the name 0, so calling release twice, or before any load, deletes
        // nothing.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        GLES20.glDeleteProgram(programId);
        vertexShader = 0;
        fragmentShader = 0;
        programId = 0;
    }

    private int compileShader(int shaderType, String source) throws Exception {
        int shader = GLES20.glCreateShader(shaderType);
        // If glCreateShader returns 0 the source is not compiled and 0 is returned without an
        // exception.
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                String msg = GLES20.glGetShaderInfoLog(shader);
                GLES20.glDeleteShader(shader);
                throw new Exception(msg);
            }
        }
        return shader;
    }

    private String readRawResource(int rawId, Context mActivity) throws Exception {
        InputStream is = mActivity.getResources().openRawResource(rawId);
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
            // toString decodes the bytes with the platform default charset; the finally block
            // closes the stream even when a read throws.
            return os.toString();
        } finally {
            is.close();
        }
    }
}
