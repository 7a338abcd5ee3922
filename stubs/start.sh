#!/bin/sh
# Starts the stand-in API server (stubs/api_server.py) on 127.0.0.1:$PORT, runs the app (the Launcher) pointed at it as
# user $APP_USER with token $APP_TOKEN, which prints the screen, then stops the server.
cd "$(dirname "$0")/.." || exit 1
port=${PORT:-8089}
python3 stubs/api_server.py "$port" & pid=$!
trap 'kill $pid' EXIT
until python3 -c "import socket; socket.create_connection(('127.0.0.1', $port))" 2>/dev/null; do
    kill -0 $pid || exit 1
    sleep 0.2
done
mvn -B -q test -Dtest=Launcher -Duser="${APP_USER:-1}" -Dtoken="${APP_TOKEN:-token1}" -Dapi="http://127.0.0.1:$port/"
