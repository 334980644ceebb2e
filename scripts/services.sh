#!/bin/bash
# Local stand-ins for the servers the app talks to, on this machine only (127.0.0.1):
#   mqtt  Debian's mosquitto, TLS only (ssl://), checking a username and password
#   turn  Debian's coturn, a STUN/TURN server (one port, UDP and TCP) with a long-term user
#   rest  stubs/server/server.py, the REST server's stand-in (pairing codes, push subscriptions,
#         settings), handing out the broker and the STUN/TURN server above
# Usage: scripts/services.sh start|stop
# Everything goes to .services/ (ignored by git): a throwaway CA with a server certificate for
# localhost/127.0.0.1, the broker's password file, config, pid and log, the truststore that makes the
# test JVM trust that CA, and services.properties, the settings pom.xml hands to the tests as system
# properties. A new service adds its name to SERVICES and a <name>_start/<name>_stop pair that
# appends its own settings to services.properties.
set -e
cd "$(dirname "$0")/.."
D=$PWD/.services
PROPS=$D/services.properties
SERVICES="mqtt turn rest"
MQTT_PORT=${MQTT_PORT:-18883}
REST_PORT=${REST_PORT:-18080}
TURN_PORT=${TURN_PORT:-13478}

# Waits up to 5 s for a TCP port on 127.0.0.1; else shows the service's log and fails
wait_port() {
  for _ in $(seq 50); do
    (exec 3<>/dev/tcp/127.0.0.1/$1) 2>/dev/null && return
    sleep 0.1
  done
  cat "$2" >&2; echo "$3 did not start" >&2; exit 1
}

# Ends the process whose pid the file holds, waiting up to 5 s for it to exit
stop_pid() {
  [ -f "$1" ] || return 0
  local pid; pid=$(cat "$1")
  kill "$pid" 2>/dev/null || true
  for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
  rm -f "$1"
}

tls() {
  [ -f "$D/server.crt" ] && return
  openssl req -x509 -newkey rsa:2048 -nodes -days 365 -subj "/CN=Baby monitor local test CA" \
    -keyout "$D/ca.key" -out "$D/ca.crt" 2>/dev/null
  openssl req -newkey rsa:2048 -nodes -subj "/CN=localhost" -keyout "$D/server.key" \
    -out "$D/server.csr" 2>/dev/null
  printf 'subjectAltName=DNS:localhost,IP:127.0.0.1\n' > "$D/server.ext"
  openssl x509 -req -days 365 -in "$D/server.csr" -CA "$D/ca.crt" -CAkey "$D/ca.key" \
    -CAcreateserial -extfile "$D/server.ext" -out "$D/server.crt" 2>/dev/null
  rm -f "$D/truststore.p12"
  keytool -importcert -noprompt -alias local-ca -file "$D/ca.crt" -keystore "$D/truststore.p12" \
    -storetype PKCS12 -storepass changeit >/dev/null 2>&1
}

mqtt_start() {
  local user=babymonitor password
  password=$(openssl rand -hex 12)
  rm -f "$D/mosquitto.passwd"; touch "$D/mosquitto.passwd"
  mosquitto_passwd -b "$D/mosquitto.passwd" "$user" "$password"
  cat > "$D/mosquitto.conf" <<CONF
user $(id -un)
pid_file $D/mosquitto.pid
persistence false
log_dest file $D/mosquitto.log
listener $MQTT_PORT 127.0.0.1
cafile $D/ca.crt
certfile $D/server.crt
keyfile $D/server.key
allow_anonymous false
password_file $D/mosquitto.passwd
CONF
  rm -f "$D/mosquitto.log"
  mosquitto -c "$D/mosquitto.conf" -d 2>>"$D/mosquitto.log"
  for _ in $(seq 50); do
    grep -q "Opening ipv4 listen socket on port $MQTT_PORT" "$D/mosquitto.log" 2>/dev/null && break
    sleep 0.1
  done
  grep -q "Opening ipv4 listen socket on port $MQTT_PORT" "$D/mosquitto.log" ||
    { cat "$D/mosquitto.log" >&2; echo "mosquitto did not start" >&2; exit 1; }
  cat >> "$PROPS" <<P
mqtt.host=127.0.0.1
mqtt.sslPort=$MQTT_PORT
mqtt.username=$user
mqtt.password=$password
P
  echo "mqtt: ssl://127.0.0.1:$MQTT_PORT"
}

mqtt_stop() { stop_pid "$D/mosquitto.pid"; }

turn_start() {
  local user=babymonitor password
  password=$(openssl rand -hex 12)
  cat > "$D/turnserver.conf" <<CONF
listening-ip=127.0.0.1
relay-ip=127.0.0.1
listening-port=$TURN_PORT
allow-loopback-peers
lt-cred-mech
realm=babymonitor.local
user=$user:$password
userdb=$D/turndb
no-tls
no-dtls
no-cli
pidfile=$D/turnserver.pid
log-file=$D/turnserver.log
simple-log
CONF
  rm -f "$D/turnserver.log"
  turnserver -c "$D/turnserver.conf" > /dev/null 2>&1 &
  echo $! > "$D/turn.pid"
  wait_port "$TURN_PORT" "$D/turnserver.log" turnserver
  cat >> "$PROPS" <<P
stun.host=127.0.0.1
stun.port=$TURN_PORT
turn.host=127.0.0.1
turn.port=$TURN_PORT
turn.username=$user
turn.password=$password
P
  echo "turn: stun:/turn:127.0.0.1:$TURN_PORT"
}

turn_stop() { stop_pid "$D/turn.pid"; }

rest_start() {
  # Reads the broker's settings from $PROPS, so it starts after mqtt
  python3 stubs/server/server.py "$REST_PORT" "$PROPS" > "$D/rest.log" 2>&1 &
  echo $! > "$D/rest.pid"
  wait_port "$REST_PORT" "$D/rest.log" "REST server"
  echo "rest.url=http://127.0.0.1:$REST_PORT/api/" >> "$PROPS"
  echo "rest: http://127.0.0.1:$REST_PORT/api/"
}

rest_stop() { stop_pid "$D/rest.pid"; }

stop_all() {
  for s in $SERVICES; do "${s}_stop"; done
  rm -f "$PROPS"
}

case "$1" in
  start)
    stop_all
    mkdir -p "$D"
    tls
    printf 'javax.net.ssl.trustStore=%s\njavax.net.ssl.trustStorePassword=changeit\n' \
      "$D/truststore.p12" > "$PROPS"
    for s in $SERVICES; do "${s}_start"; done ;;
  stop) stop_all ;;
  *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
